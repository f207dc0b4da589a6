/*
 * Shows a loading indicator while a CleanActivity scans, then switches the activity to its content
 * screen. Two seconds after onActivityCreated, a Timer starts polling activity.isReady() on the UI
 * thread. The first check that finds the activity ready cancels the timer, hides the indicator and
 * calls showContentFragment.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class CleanScanFragment extends Fragment {
    private View rootView;
    private Context context;
    private CleanActivity activity;
    private com.wang.avi.AVLoadingIndicatorView loadingIndicator;
    // Cancelled at onDestroy, so polling stops when the screen is left before the scan ends.
    private final Timer scanTimer = new Timer();

    private void startScanPolling() {
        // The first tick comes 50 ms after scheduling and then one every 20 ms. Each tick hands
        // the check to the UI thread.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity.isReady()) {
                                // Cancelling stops further ticks from being scheduled once the
                                // activity reports ready.
                                scanTimer.cancel();
                                loadingIndicator.hide();
                                activity.showContentFragment();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 50, 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CleanActivity) getActivity();

        // The 2000 ms delay keeps the indicator up for at least two seconds before any ready
        // check, even when the scan has already finished.
        loadingIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Timer.schedule throws IllegalStateException on a cancelled timer, as when
                    // onDestroy runs within those two seconds; that exception is printed here.
                    startScanPolling();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clean_scan, container, false);

        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);

        return rootView;
    }
}
