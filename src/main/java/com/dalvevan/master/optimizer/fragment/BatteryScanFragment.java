/*
 * Runs the scanning animation on the battery screen while the BatteryActivity loads its data. Two
 * scan views take turns: one slides down by the screen height, then the other slides back up, and
 * each end callback starts the other, forming a loop. count holds the number of completed
 * up-passes. The loop stops only after at least two passes and once the activity reports it is
 * loaded, and then the activity is asked to show its content.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dalvevan.master.optimizer.activity.BatteryActivity;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;

public class BatteryScanFragment extends Fragment {

    private View scanDown, scanUp;


    private View rootView;
    private Context context;
    private BatteryActivity activity;

    /**
     * Holds the full screen height, so each pass sweeps the whole screen.
     */
    private float translationDistance;
    /**
     * Counts completed up-passes; it is reset to 0 whenever the fragment is attached to its
     * activity.
     */
    private int count;

    public void animateScanDown() {
        // Moves the view down by translationDistance from where it sits, speeding up over one
        // second.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, translationDistance);
        translateAnimation.setDuration(1000);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Hiding the finished view leaves only one scan view visible at a time.
                    scanDown.setVisibility(View.GONE);
                    animateScanUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scanDown.setVisibility(View.VISIBLE);
        scanDown.startAnimation(translateAnimation);
    }

    public void animateScanUp() {
        // The negative distance makes the same kind of sweep run upward.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -translationDistance);
        translateAnimation .setDuration(1000);
        translateAnimation .setInterpolator(new AccelerateInterpolator());
        translateAnimation .setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    scanUp.setVisibility(View.GONE);

                    // Keep scanning for at least two passes and until the data is ready
                    count ++;
                    // If the data is ready during the first pass, count 1 runs one more pass and
                    // count 2 shows the content; if loading takes longer, passes repeat until
                    // isLoaded returns true.
                    if (count < 2 || !activity.isLoaded()) {
                        animateScanDown();
                    } else {
                        activity.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scanUp.setVisibility(View.VISIBLE);
        scanUp.startAnimation(translateAnimation);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (BatteryActivity) getActivity();

        // The height is read here because the activity context becomes available only at this
        // point.
        translationDistance = SystemUtils.getScreenHeight(context);
        count = 0;

        animateScanDown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_battery_scan, container, false);

        scanDown = rootView.findViewById(R.id.scanDown);
        scanUp = rootView.findViewById(R.id.scanUp);

        return rootView;
    }

}
