/*
 * Plays the battery optimize animation for each app the BatteryActivity lists, one app at a time,
 * and then tells the activity that optimization is complete. For each app the icon slides in,
 * shrinks, is swapped for its grayscale bitmap and slides out, while a shared 0 to 100 ring
 * animation restarts. The end of each slide-out advances index and calls showNextApp again, so the
 * sequence is a chain of callbacks rather than a loop. onActivityCreated must set apps and
 * progressAnimator before the first call.
 */
package com.dalvevan.master.optimizer.fragment;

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
import android.widget.TextView;

import com.dalvevan.master.optimizer.activity.BatteryActivity;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class BatteryOptimizeFragment extends Fragment {

    private TextView txtCurrentNum, txtTotalNum;
    private ImageView imgIcon;
    private CircleProgressBar circleProgressBar;


    private View rootView;
    private Context context;
    private BatteryActivity batteryActivity;

    /**
     * Points at the app currently on screen; it is only advanced when that app's slide-out ends.
     */
    private int index = 0;
    /**
     * Starts empty and is replaced by the activity's list in onActivityCreated.
     */
    private List<IconItem> apps = new ArrayList<>();
    /**
     * A single animator is reused for every icon; restarting it when each slide-in begins sends
     * the ring back to 0 and up to 100 again.
     */
    private ValueAnimator progressAnimator;

    // Animates the current app icon in, shrinks it, swaps it for its grayscale form and moves on to the next one
    private void showNextApp() {
        // An empty list, or an index past the end, goes straight to completion. With 3 apps,
        // indexes 0, 1 and 2 play in turn and index 3 completes.
        if (apps.size() > 0 && index < apps.size()) {
            final IconItem app = apps.get(index);
            imgIcon.setImageDrawable(app.getIcon());

            // The counter is 1-based, so against txtTotalNum it reads "1/3", "2/3", then "3/3".
            txtCurrentNum.setText("" + (index + 1));

            Animation transInAnimation = AnimationUtils.loadAnimation(context, R.anim.trans_in);
            transInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    progressAnimator.start();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The shrink waits 200 ms after the slide-in ends before it starts.
                    Animation reduceAnimation = AnimationUtils.loadAnimation(context, R.anim.reduce);
                    reduceAnimation.setStartOffset(200);
                    reduceAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation transOutAnimation = AnimationUtils.loadAnimation(context, R.anim.trans_out);
                            transOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The icon is hidden between apps; the next call makes it
                                    // visible again, and after the last app it stays hidden.
                                    imgIcon.setVisibility(View.GONE);
                                    index ++;
                                    // This runs from an animation callback, so each step starts on
                                    // a fresh call stack instead of nesting recursively.
                                    showNextApp();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            // The grayscale bitmap replaces the icon just before the slide-out, so
                            // the icon leaves in gray.
                            imgIcon.setImageBitmap(app.toGrayscale());
                            imgIcon.startAnimation(transOutAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    imgIcon.startAnimation(reduceAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.startAnimation(transInAnimation);
        } else {
            batteryActivity.completeOptimization();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        batteryActivity = (BatteryActivity) getActivity();
        FontManager.applyFont(context, new TextView[]{txtCurrentNum, txtTotalNum}, FontManager.FontType.CM_FONT);

        apps = batteryActivity.getBatteryApps();
        // The "/" prefix lets the total read after the current number shown in txtCurrentNum.
        txtTotalNum.setText("/" + apps.size());

        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        // Each icon's ring sweep takes 1200 ms.
        progressAnimator.setDuration(1200);

        showNextApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_battery_optimize, container, false);

        circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.circleProgressBar);
        imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        txtCurrentNum = (TextView) rootView.findViewById(R.id.txtCurrentNum);
        txtTotalNum = (TextView) rootView.findViewById(R.id.txtTotalNum);

        return rootView;
    }

}
