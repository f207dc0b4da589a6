/*
 * Plays the cleaning animation for a CleanActivity and then hands control back to it.
 * onActivityCreated starts a fan rotation and, alongside it, a value animation that fills a
 * DashSpinner from 0 to 1. When that animation ends, the spinner shows success and, two seconds
 * later, the activity's finishCleaning is called.
 */
package com.dalvevan.master.optimizer.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.view.DashSpinner;

public class CleanOptimizeFragment extends Fragment {
    private View rootView;
    private Context context;
    private CleanActivity activity;
    private ImageView fanImage;
    private DashSpinner dashSpinner;

    private void startFanAnimation() {
        Animation fanRotate = AnimationUtils.loadAnimation(context, R.anim.fan_clean);
        fanImage.startAnimation(fanRotate);

        // The listener divides these integers by 100f to give spinner progress from 0.0 to 1.0, so
        // 37 becomes 0.37.
        ValueAnimator dashAnim = ValueAnimator.ofInt(0, 100);
        dashAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int progress = (int) valueAnimator.getAnimatedValue();
                dashSpinner.setProgress(progress/100f);
            }
        });
        dashAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    dashSpinner.showSuccess();
                    // Posting on rootView keeps the success state on screen for 2000 ms before
                    // finishCleaning is called.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.finishCleaning();
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        // After start() the spinner waits 200 ms and then fills over 8000 ms, so finishCleaning
        // comes about 200 + 8000 + 2000 = 10,200 ms after the start.
        dashAnim.setStartDelay(200);
        dashAnim.setDuration(8000);
        dashAnim.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CleanActivity) getActivity();

        // The fan and spinner views exist here because onCreateView runs before onActivityCreated.
        startFanAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clean_optimize, container, false);

        fanImage = (ImageView) rootView.findViewById(R.id.fan);
        dashSpinner = (DashSpinner) rootView.findViewById(R.id.dashSpinner);

        return rootView;
    }
}
