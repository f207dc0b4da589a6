/*
 * Plays the boost animation: two strips slide down out of a scroll view while a rocket with
 * flickering fire waits, then flies up off the screen, and its end tells BoostActivity to finish
 * the boost. Both animations start together in onActivityCreated. The rocket's 1800 ms start
 * offset means it lifts off while the 2500 ms strip slide is still running. The views used come
 * from onCreateView.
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
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;

public class BoostOptimizeFragment extends Fragment {
    private ScrollView downsContainer;
    private LinearLayout down1, down2;
    private RelativeLayout rocket;
    private ImageView rocketBigFire;


    private View rootView;
    private Context context;
    private BoostActivity activity;

    private void launchRocket() {
        // The fire animation is kept in a final variable so the flight's end callback can cancel
        // it.
        final Animation fire = AnimationUtils.loadAnimation(context, R.anim.fire);
        rocketBigFire.startAnimation(fire);

        // Moves the rocket up by the full screen height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                0,
                -(int) SystemUtils.getScreenHeight(context));
        translateAnimation.setDuration(800);
        // Lift-off waits 1800 ms and the flight takes 800 ms, so finishBoost is called about 2.6 s
        // after launchRocket starts.
        translateAnimation.setStartOffset(1800);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The fire is stopped and the rocket hidden before the activity is told the
                    // boost is done.
                    fire.cancel();
                    rocket.setVisibility(View.GONE);
                    activity.finishBoost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rocket.startAnimation(translateAnimation);
    }

    private void scrollDownsContainer() {
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                0,
                0,
                (int) (SystemUtils.getScreenWidth(context) * 2400.0F / 450.0F));
        translateAnimation.setDuration(2500);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Once the slide ends the whole container is hidden.
                    downsContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Posting the scroll queues it on the view's message queue, so it runs after the current
        // layout work rather than straight away.
        downsContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    downsContainer.fullScroll(ScrollView.FOCUS_DOWN);
                    // The strips are made visible and animated 100 ms after the scroll to the
                    // bottom.
                    downsContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                down1.setVisibility(View.VISIBLE);
                                down2.setVisibility(View.VISIBLE);
                                // The same animation object drives both strips, so they move in
                                // step.
                                down1.startAnimation(translateAnimation);
                                down2.startAnimation(translateAnimation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        activity = (BoostActivity) getActivity();

        scrollDownsContainer();
        launchRocket();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_boost_optimize, container, false);

        downsContainer = (ScrollView) rootView.findViewById(R.id.downsContainer);
        down1 = (LinearLayout) rootView.findViewById(R.id.down1);
        down2 = (LinearLayout) rootView.findViewById(R.id.down2);
        rocket = (RelativeLayout) rootView.findViewById(R.id.rocket);
        rocketBigFire = (ImageView) rootView.findViewById(R.id.rocketBigFire);

        return rootView;
    }

}
