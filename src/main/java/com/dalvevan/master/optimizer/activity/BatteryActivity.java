/*
 * Runs the battery saver screen by swapping fragments in frmContainer: a scan fragment at start,
 * then showContent picks a result or main fragment, and showOptimizeFragment and
 * completeOptimization lead to the result. If the saver was marked within the recent window, no
 * data is gathered and isLoaded is true at once. Otherwise a background thread fills the level,
 * time string, launchable apps and usage items that the public getters and showUsageDialog expose.
 * The inherited animating flag records which of these two paths was taken.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.device.BatteryEstimator;
import com.dalvevan.master.optimizer.device.RunningAppScanner;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.dialog.BatteryUsageDialog;
import com.dalvevan.master.optimizer.fragment.BatteryMainFragment;
import com.dalvevan.master.optimizer.fragment.BatteryOptimizeFragment;
import com.dalvevan.master.optimizer.fragment.BatteryScanFragment;
import com.dalvevan.master.optimizer.model.AppItem;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends EntranceActivity {

    private static String TAG = BatteryActivity.class.getSimpleName();

    private List<AppItem> usageItems = new ArrayList<>();

    /**
     * Volatile, and written after every other field the thread fills, so a caller that sees true
     * also sees those values.
     */
    private volatile boolean dataLoaded = false; //set once the background loading thread has finished

    private List<IconItem> batteryApps = new ArrayList<>();

    /**
     * Stays empty until the loading thread has formatted it.
     */
    private String remainingTime = "";

    private int batteryLevel = 0;
    private double remainingHours = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before initViews, which uses it to look up the last optimization stamp, and matches
        // the key that completeOptimization marks.
        optimizeKey = "battery_saver";
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById reads from it.
        setContentView(R.layout.activity_battery);
        initViews();
        showScanFragment();
    }

    public void showScanFragment() {

        try {
            BatteryScanFragment fragment = new BatteryScanFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

        // A recent run skips the loading thread entirely, so isLoaded turns true without any data
        // and showContent goes straight to the result.
        if (PrefsHelper.isOptimizedRecently(optimizeKey)) {
            animating = true;
        } else {
            animating = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = getApplicationContext().registerReceiver(null, new IntentFilter(
                            Intent.ACTION_BATTERY_CHANGED
                    ));
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // The scale defaults to 1 so that the percentage below never divides by zero
                    // when the extra is missing.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                    remainingHours = BatteryEstimator.getInstance(BatteryActivity.this).estimateRemainingTime(level);
                    // Integer math truncates: level 180 with scale 200 gives 18000 / 200 = 90, and
                    // level 45 with scale 100 gives 45.
                    batteryLevel = level * 100 / scale;
                    // Takes a fifth of the estimate and splits it into whole hours and leftover
                    // minutes: 12.5 becomes 2.5, which is shown as "2H30Min".
                    remainingTime = String.format("%dH%dMin", (int) (remainingHours * 0.2), (int) ((remainingHours * 0.2 - (int) (remainingHours * 0.2)) * 60));
                    // batteryApps is replaced with a new list, while usageItems below is appended
                    // to in place.
                    batteryApps = SystemUtils.getLaunchableApps(BatteryActivity.this);
                    // The usage dialog shares each running app's memory bytes out as its weight.
                    for (TaskInfo app : RunningAppScanner.getRunningAppEntries()) {
                        AppItem item = new AppItem();
                        item.setLabel(app.getLabel());
                        item.setIcon(app.getIcon());
                        item.setSize(app.getSize());
                        usageItems.add(item);
                    }
                    // Must stay the last write, so that the volatile flag publishes all of the
                    // fields above.
                    dataLoaded = true;
                }
            }).start();
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public List<IconItem> getBatteryApps() {
        return batteryApps;
    }

    public boolean isLoaded() {
        // True at once on the recent path and only after the thread finishes on the other path.
        return animating || dataLoaded;
    }

    public void showContent() {

        // animating means the saver ran within the recent window, so the already-optimized text is
        // shown in place of the main fragment.
        if (animating) {
            resultTitle = getResources().getString(R.string.battery_optimized_title);
            resultDescription = getResources().getString(R.string.battery_optimized_desc);
            showResultFragment();
        } else {
            showMainFragment();
        }
    }

    public void showMainFragment() {

        try {
            BatteryMainFragment fragment = new BatteryMainFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUsageDialog() {
        try {
            BatteryUsageDialog.Builder builder = new BatteryUsageDialog.Builder(this);
            // Passes the list that the loading thread filled; on the recent path it is still
            // empty.
            builder.setItems(usageItems);
            BatteryUsageDialog dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showOptimizeFragment() {

        try {
            // Hides the top bar before the optimize fragment takes over the container.
            loadingLayout.setVisibility(View.GONE);
            BatteryOptimizeFragment fragment = new BatteryOptimizeFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void completeOptimization() {
        resultTitle = getResources().getString(R.string.battery_result_title);
        // Uses the same fifth-of-estimate formula as remainingTime, so it shows the same text, for
        // example "2H30Min".
        resultDescription = String.format("%dH%dMin", (int) (remainingHours * 0.2), (int) ((remainingHours * 0.2 - (int) (remainingHours * 0.2)) * 60));
        // Stamps the same key that initViews checks, so reopening within the window takes the
        // animating path.
        PrefsHelper.markOptimized("battery_saver");
        showResultFragment();
    }


}
