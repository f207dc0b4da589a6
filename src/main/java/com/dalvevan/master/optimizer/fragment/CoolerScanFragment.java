/*
 * Runs the scanning animation for a CoolerActivity until the activity is ready. slideDown and
 * slideUp call each other from their end listeners: one view moves down by the screen height, then
 * another moves back up by the same distance. Each finished up-pass counts one cycle. After at
 * least two cycles, the first up-pass that finds activity.isReady() true calls showMainFragment
 * and ends the loop.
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

import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;

public class CoolerScanFragment extends Fragment {
    private View rootView;
    private Context context;
    private CoolerActivity activity;
    private View scanDownView;
    private View scanUpView;
    /**
     * Counts finished up-passes; reset to 0 in onActivityCreated before the first slideDown.
     */
    private int cycleCount;
    /**
     * Screen height from SystemUtils, used as the travel distance in both directions.
     */
    private float scanDistance;

    public void slideDown() {
        TranslateAnimation slideDown = new TranslateAnimation(0, 0, 0, scanDistance);
        slideDown.setDuration(1000);
        slideDown.setInterpolator(new AccelerateInterpolator());
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Hidden at the end so the down view does not stay on screen at its start
                    // position while the up-pass runs.
                    scanDownView.setVisibility(View.GONE);
                    slideUp();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        scanDownView.setVisibility(View.VISIBLE);
        scanDownView.startAnimation(slideDown);
    }

    public void slideUp() {
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -scanDistance);
        slideUp.setDuration(1000);
        slideUp.setInterpolator(new AccelerateInterpolator());
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    scanUpView.setVisibility(View.GONE);
                    // The pre-increment counts this pass first, so the earliest exit is the second
                    // up-pass, about 4 s after the start (two 1000 ms slides per cycle). isReady
                    // is only checked from then on, and while it is false the loop runs another 2
                    // s cycle.
                    if (++cycleCount >= 2 && activity.isReady()) {
                        activity.showMainFragment();
                    } else {
                        slideDown();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        scanUpView.setVisibility(View.VISIBLE);
        scanUpView.startAnimation(slideUp);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CoolerActivity) getActivity();
        
        // Read here rather than in onCreateView because the context is only taken from the
        // activity in this method.
        scanDistance = SystemUtils.getScreenHeight(context);
        cycleCount = 0;
        slideDown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooler_scan, container, false);

        scanDownView = rootView.findViewById(R.id.scanDown);
        scanUpView = rootView.findViewById(R.id.scanUp);

        return rootView;
    }
}
