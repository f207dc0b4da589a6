/*
 * Runs the phone boost screen with the same fragment sequence as the battery screen: a scan
 * fragment, then showContent chooses the result or main fragment, then the optimize fragment and
 * finally the result. A recent boost stamp skips the work, and isLoaded is true at once. Otherwise
 * a background thread fetches the running app entries that getBoostItems returns. finishBoost
 * stamps the key so that a repeat visit within the window shows the already-boosted text.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.device.RunningAppScanner;
import com.dalvevan.master.optimizer.fragment.BoostMainFragment;
import com.dalvevan.master.optimizer.fragment.BoostOptimizeFragment;
import com.dalvevan.master.optimizer.fragment.BoostScanFragment;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.ArrayList;
import java.util.List;

public class BoostActivity extends EntranceActivity {

    private static String TAG = BoostActivity.class.getSimpleName();

    private volatile boolean dataLoaded = false; //set once the background loading thread has finished

    /**
     * Package-private, and replaced as a whole by the loading thread rather than filled in place;
     * it stays an empty list on the recent path.
     */
    List<TaskInfo> boostItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and initViews; initViews uses it for the recent check, and
        // finishBoost marks this same key.
        optimizeKey = "phone_booster";
        super.onCreate(savedInstanceState);
        // Sets the layout before initViews looks up topBar and btnBack in it.
        setContentView(R.layout.activity_boost);
        initViews();
        showScanFragment();
    }

    public void showScanFragment() {

        try {
            BoostScanFragment fragment = new BoostScanFragment();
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

        // When isOptimizedRecently is true no thread starts, so boostItems stays empty and the
        // result screen is shown instead of the list.
        if (PrefsHelper.isOptimizedRecently(optimizeKey)) {
            animating = true;
        } else {
            animating = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    boostItems = RunningAppScanner.getRunningAppEntries();
                    // Written after boostItems, so the volatile write makes the new list visible
                    // to any thread that reads the flag as true.
                    dataLoaded = true;
                }
            }).start();
        }
    }

    public List<TaskInfo> getBoostItems() {
        return boostItems;
    }

    /**
     * On the recent path this is true without any loading; otherwise it waits for the thread.
     */
    public boolean isLoaded() {
        return animating || dataLoaded;
    }


    public void showContent() {

        // animating here only records the recent-boost case chosen in initViews.
        if (animating) {
            resultTitle = getResources().getString(R.string.boost_optimized_title);
            resultDescription = getResources().getString(R.string.boost_optimized_desc);
            showResultFragment();
        } else {
            showMainFragment();

        }

    }

    public void showMainFragment() {

        try {
            BoostMainFragment fragment = new BoostMainFragment();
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
            // Hides the top bar while the optimize fragment fills the container.
            loadingLayout.setVisibility(View.GONE);
            BoostOptimizeFragment fragment = new BoostOptimizeFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the title, so resultDescription keeps whatever value it already had.
     */
    public void finishBoost() {
        resultTitle = getResources().getString(R.string.boost_result_title);
        PrefsHelper.markOptimized("phone_booster");
        showResultFragment();
    }

}
