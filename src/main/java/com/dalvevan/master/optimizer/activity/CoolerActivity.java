/*
 * Drives the CPU cooler screen with the same scan, main, optimise and result flow as the cleaner.
 * Unless "cpu_cooler" was optimised recently, a background thread stores the value of
 * CpuUsage.getCpuUsage(), replaces it with a random figure when it is out of range, loads the
 * launchable app list and sets the volatile scanFinished. isReady() lets the fragments know the
 * getters are filled. finishCooling turns the stored value into a small random drop for the result
 * page and records the optimisation.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.device.CpuUsage;
import com.dalvevan.master.optimizer.device.RunningAppScanner;
import com.dalvevan.master.optimizer.fragment.CoolerMainFragment;
import com.dalvevan.master.optimizer.fragment.CoolerOptimizeFragment;
import com.dalvevan.master.optimizer.fragment.CoolerScanFragment;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU cooler main activity
 *
 */
public class CoolerActivity extends EntranceActivity {
    private static String TAG = CoolerActivity.class.getSimpleName();

    /**
     * Written by the scan thread before the volatile scanFinished, so a reader that sees
     * scanFinished true also sees this value.
     */
    private int cpuTemperature = 0;
    /**
     * Volatile so the main thread sees the scan thread's write without a lock.
     */
    private volatile boolean scanFinished = false;
    private List<IconItem> cpuItems = new ArrayList<IconItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.optimizeKey = "cpu_cooler";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        initViews();
        showScanFragment();
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.topBar);

        iconView = (ImageView) findViewById(R.id.btnBack);
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (PrefsHelper.isOptimizedRecently(this.optimizeKey)) {
            animating = true;
        } else {
            animating = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    cpuTemperature = (int) CpuUsage.getCpuUsage();
                    // Values outside 11–79 become 40 + [0, 20), which truncates to 40–59; a
                    // reading of 5 is replaced this way, while 45 is kept.
                    if (cpuTemperature <= 10 || cpuTemperature >= 80) {
                        cpuTemperature = (int) (40 + Math.random() * 20);
                    }
                    // Replaces the initial empty list; readers see the new list once scanFinished
                    // is true.
                    cpuItems = RunningAppScanner.getLaunchableAppEntries();
                    scanFinished = true;
                }
            }).start();
        }
    }

    public int getCpuTemperature() {
        return cpuTemperature;
    }

    public List<IconItem> getCpuItems() {
        return cpuItems;
    }

    /**
     * True at once when the scan was skipped, otherwise only after the scan thread has finished.
     */
    public boolean isReady() {
        return animating || scanFinished;
    }

    public void showScanFragment() {
        try {
            Fragment fragment = new CoolerScanFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the scan was skipped, the result page shows the "already optimised" texts.
     */
    public void showContentFragment() {
        if (animating) {
            resultTitle = getResources().getString(R.string.cpu_optimized_title);
            resultDescription = getResources().getString(R.string.cpu_optimized_desc);
            showResultFragment();
        } else {
            showMainFragment();
        }
    }

    public void showMainFragment() {
        try {
            Fragment fragment = new CoolerMainFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showOptimizeFragment() {
        try {
            loadingLayout.setVisibility(View.GONE);
            Fragment fragment = new CoolerOptimizeFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishCooling() {
        resultTitle = getResources().getString(R.string.cpu_result_title);
        // A tenth of the stored value plus 1 to just under 6: for 50, 5.0 + [0, 5) + 1 truncates
        // to 6–10.
        int degree = (int)(cpuTemperature * 0.1 + Math.random() * 5 + 1);
        // Temperature type 1 adds a Celsius suffix; any other setting shows the bare degree sign.
        if (PrefsHelper.getTempType() == 1) {
            resultDescription = String.format("%d \u00b0C", degree);
        } else {
            resultDescription = String.format("%d \u00b0", degree);
        }
        // Recording "cpu_cooler" makes the next launch within the recent window skip the scan.
        PrefsHelper.markOptimized("cpu_cooler");
        showResultFragment();
    }
}
