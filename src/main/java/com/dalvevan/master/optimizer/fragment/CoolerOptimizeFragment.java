/*
 * Plays the cooling animation for a CoolerActivity. Two snow images are sized from the screen
 * width and the container is scrolled to its bottom. After a short delay both images slide down by
 * their own height and the container is hidden. Alongside this, a fan rotation loaded from
 * resources runs, and its end calls the activity's finishCooling, so the fan animation alone
 * decides when this screen finishes.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;

public class CoolerOptimizeFragment extends Fragment {
    private View rootView;
    private Context context;
    private CoolerActivity activity;
    private ScrollView snowContainer;
    private ImageView snow1;
    private ImageView snow2;
    private ImageView fanLeaf;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CoolerActivity) getActivity();

        float screenWidth = SystemUtils.getScreenWidth(context);
        // Keeps a 240:854 width-to-height ratio against the screen width; a 1080 px wide screen
        // gives (int)(1080 * 854 / 240) = 3843 px.
        int snowHeight = (int) (screenWidth * 854f / 240f);
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) snow1.getLayoutParams();
        param1.height = snowHeight;
        snow1.setLayoutParams(param1);
        // The second image keeps its own LayoutParams, and with them its place below the first.
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) snow2.getLayoutParams();
        param2.height = snowHeight;
        snow2.setLayoutParams(param2);
        
        // One TranslateAnimation is shared by both images, so they move in step, each down by
        // snowHeight over 2000 ms and slowing toward the end.
        final TranslateAnimation snowSlideDown = new TranslateAnimation(0, 0, 0, snowHeight);
        snowSlideDown.setDuration(2000);
        snowSlideDown.setInterpolator(new DecelerateInterpolator());
        snowSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Hiding the container keeps the images from showing again at their start
                    // position, since no fill-after is set on the animation.
                    snowContainer.setVisibility(View.GONE);               
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        
        // Posted so the scroll runs on a later pass of the UI queue, after the height changes
        // above were requested.
        snowContainer.post(new Runnable() {
            @Override
            public void run() {
                try {
                    snowContainer.fullScroll(ScrollView.FOCUS_DOWN);
                    // The images become visible and start sliding only 100 ms after the scroll to
                    // the bottom.
                    snowContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                snow1.setVisibility(View.VISIBLE);
                                snow2.setVisibility(View.VISIBLE);
                                snow1.startAnimation(snowSlideDown);
                                snow2.startAnimation(snowSlideDown);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // finishCooling is tied to the end of this rotation, not to the snow slide; the rotation's
        // duration comes from the fan_cool resource.
        Animation fanRotate = AnimationUtils.loadAnimation(context, R.anim.fan_cool);
        fanRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    activity.finishCooling();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        fanLeaf.startAnimation(fanRotate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooler_optimize, container, false);

        snowContainer = (ScrollView) rootView.findViewById(R.id.snowContainer);
        snow1 = (ImageView) rootView.findViewById(R.id.snow1);
        snow2 = (ImageView) rootView.findViewById(R.id.snow2);
        fanLeaf = (ImageView) rootView.findViewById(R.id.fanLeaf);

        return rootView;
    }
}
