/*
 * Shows a loading indicator while BoostActivity scans the running apps, then hands over to the
 * activity's content once the scan reports it is loaded. After a fixed 2 s delay it starts polling
 * isLoaded on the UI thread every 20 ms. The first positive poll cancels the timer, hides the
 * indicator and calls showContent. The timer is shared by the polling task and onDestroy.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class BoostScanFragment extends Fragment {

    private AVLoadingIndicatorView avi;

    private View rootView;
    private Context context;
    private BoostActivity activity;
    // Cancelled at onDestroy, so polling stops when the screen is left before the scan ends.
    private final Timer timer = new Timer();

    // Polls the activity until the running apps are loaded, then shows the result
    private void pollScanFinished() {
        // The first check comes 50 ms after scheduling and then one every 20 ms. Each tick runs on
        // the timer's own thread, so the check is posted to the UI thread, which touches the views
        // and the activity.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity.isLoaded()) {
                                // Cancelling first stops any further ticks from being scheduled
                                // before the content is shown.
                                timer.cancel();

                                avi.hide();
                                activity.showContent();
                            }
                        } catch (Exception e) {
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
        activity = (BoostActivity) getActivity();

        // Polling starts only after 2000 ms, so the indicator stays visible for at least two
        // seconds even if loading finishes sooner.
        avi.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pollScanFinished();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_boost_scan, container, false);

        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);

        return rootView;
    }

}
