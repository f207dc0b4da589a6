/*
 * Plays a one-tap memory boost as a chain of animations. First the cleaning view zooms in, then a
 * fan spins repeatedly, then a reduce-out reveals the result layout. While the fan spins, a
 * background thread reads running apps' memory unless the booster ran recently. On a fan repeat,
 * once at least four repeats have passed and scanDone is true, the spin stops. cleanJunk then
 * shows the total and kills background apps on another thread. The window uses the keyguard dialog
 * type with full-screen layout flags, and the activity finishes itself in onStop.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class OneTapBoostActivity extends BaseActivity {

    private com.romainpiel.shimmer.Shimmer shimmer;
    private Animation zoomInAnimation;
    private Animation fanAnimation;
    private Animation reduceOutAnimation;
    private ImageView cleanFan;
    private ImageView closeButton;
    private RelativeLayout cleanView;
    private LinearLayout mainLayout;
    private LinearLayout adContainer;
    private View clearView;
    private TextView resultText;
    /**
     * Written by the scan thread and read on the UI thread in onAnimationRepeat. It is set true at
     * once when the booster ran recently, so the fan stops after its fourth repeat.
     */
    private boolean scanDone = false;
    private boolean boostedRecently = false;
    private Boolean flagPending = false;
    /**
     * Stays empty until the scan thread replaces the list. When the booster ran recently, the list
     * stays empty and cleanJunk skips it.
     */
    private List<TaskInfo> junkItems = new ArrayList<TaskInfo>();


    private void initViews() {

        clearView = findViewById(R.id.clear_view);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        resultText = (TextView) findViewById(R.id.result_text);

        adContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);


        cleanView = (RelativeLayout) findViewById(R.id.clean_view);
        cleanFan = (ImageView) findViewById(R.id.clean_fan);
        closeButton = (ImageView) findViewById(R.id.btnClose);

        clearView.setEnabled(false);

        // Uses the same "phone_booster" key that cleanJunk passes to markOptimized after killing
        // apps.
        if (PrefsHelper.isOptimizedRecently("phone_booster")) {
            boostedRecently = true;
            scanDone = true;
        } else {
            boostedRecently = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    junkItems = SystemUtils.getRunningAppsMemory(OneTapBoostActivity.this);
                    scanDone = true;
                }
            }).start();
        }

        // Both the background view and the close button leave through onBackPressed.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step of the chain: when the zoom-in ends, playFanAnimation starts.
     */
    private void playZoomIn() {
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    playFanAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cleanView.startAnimation(zoomInAnimation);
    }

    /**
     * Counts onAnimationRepeat callbacks. The stop check runs only there, so it depends on the
     * fan_boost animation repeating.
     */
    private int fanRepeatCount = 0;

    private void playFanAnimation() {
        fanAnimation = AnimationUtils.loadAnimation(this, R.anim.fan_boost);
        fanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                try {
                    // Stop after at least four turns once the background scan has finished
                    fanRepeatCount++;
                    // If the scan ends before the fourth repeat, the spin stops on the fourth. If
                    // the scan ends during the seventh, the spin stops on the first repeat after
                    // that.
                    if (fanRepeatCount >= 4 && scanDone) {
                        fanAnimation.cancel();
                        cleanJunk();
                        playReduceOut();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanFan.startAnimation(fanAnimation);
    }

    private void cleanJunk() {
        try {
            if (!boostedRecently) {
                // Sums getSize() of each item as a byte count, then converts to MiB by
                // integer division. For example, items totalling 12,582,912 give 12.
                long totalMemory = 0;
                for (TaskInfo appInfo : junkItems) {
                    totalMemory += appInfo.getSize();
                }
                int memoryMb = (int) (totalMemory / 1024 / 1024);
                // The text is replaced only above 5 MiB, with the app count and the MiB total. For
                // example, 5 MiB or less keeps the layout's own text.
                if (memoryMb > 5) {
                    resultText
                            .setText(Html
                                    .fromHtml(String.format(getResources()
                                                    .getString(R.string.shortcut_result),
                                            junkItems.size(), memoryMb)));
                }
                // Killing apps runs off the UI thread. The booster is marked as optimized only
                // after killing succeeds, because an exception skips markOptimized.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            SystemUtils.killBackgroundApps(OneTapBoostActivity.this);
                            PrefsHelper.markOptimized("phone_booster");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the shrink ends, cleanView is hidden and mainLayout is shown with a new zoom-in. That
     * zoom-in is stored in zoomInAnimation, so onDestroy cancels it.
     */
    private void playReduceOut() {
        reduceOutAnimation = AnimationUtils.loadAnimation(this, R.anim.reduce_out);
        reduceOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    cleanView.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    zoomInAnimation = AnimationUtils.loadAnimation(OneTapBoostActivity.this, R.anim.zoom_in);
                    mainLayout.startAnimation(zoomInAnimation);
                    mainLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cleanView.startAnimation(reduceOutAnimation);
    }


    /**
     * Called in onCreate before setContentView, while the window is not yet attached, which
     * setType requires.
     */
    private void setupOverlayWindow() {
        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit transition, matching the no-animation flag on the shortcut's intent.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Order: window setup, layout, views, then the first animation. All four share one
            // try, so a failure skips the steps after it.
            setupOverlayWindow();
            setContentView(R.layout.activity_one_tap_boost);
            initViews();
            playZoomIn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops any animation still running on the three views, then cancels and drops each
            // stored animation.
            cleanFan.clearAnimation();
            cleanView.clearAnimation();
            mainLayout.clearAnimation();
            if (fanAnimation != null) {
                fanAnimation.cancel();
                fanAnimation = null;
            }

            if (reduceOutAnimation != null) {
                reduceOutAnimation.cancel();
                reduceOutAnimation = null;
            }

            if (zoomInAnimation != null) {
                zoomInAnimation.cancel();
                zoomInAnimation = null;
            }
            if (shimmer != null) {
                shimmer.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Finishing in onStop keeps the screen from staying in the back stack once it is no
            // longer visible.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
