/*
 * Runs the result screen shown after an optimization task. onCreateView inflates the layout,
 * starts a banner ad request and caches every view; onActivityCreated then copies the title and
 * description from the hosting EntranceActivity, wires the taps, hides recommendation cards that
 * no longer apply, and starts the animation chain. The animation steps call each other from their
 * onAnimationEnd callbacks in a fixed order: the light slides up and back, the light rotates while
 * the result text fades in, the twinkle pulses and fades, and after 100 ms the animation page
 * fades out as the scrolling result list slides in.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.activity.BatteryActivity;
import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.activity.CleanActivity;
import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.activity.EntranceActivity;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.service.NotificationService;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Every view field is assigned in onCreateView and first read in onActivityCreated, so this order
 * of lifecycle calls is required.
 */
public class ResultFragment extends Fragment {

    /**
     * Kept so fadeOutTwinkle can post its delayed step through the view's message queue.
     */
    private View rootView;
    /**
     * Both of these stay null until onActivityCreated, and every click handler and animation step
     * reads context.
     */
    private Context context;
    private EntranceActivity host;

    /**
     * These views belong to the animation page, which covers the screen until showResultList
     * removes it.
     */
    private LinearLayout animationPage;
    private View translateLight;
    private View rotationLight;
    private View twinkle;
    private LinearLayout resultContainer;
    private TextView titleText;
    private TextView descText;

    /**
     * The result list page is only made visible by the last step of the animation chain.
     */
    private ScrollView resultListPage;
    private TextView titleText2;
    private TextView descText2;
    private RelativeLayout likeLayout;

    private LinearLayout nativeAdContainer;

    /**
     * Each recommendation card is hidden up front when its feature is already on or its app is
     * already installed.
     */
    private LinearLayout smartLockRecommend;
    private LinearLayout applockRecommend;
    private TextView applockDescText;
    private LinearLayout notificationRecommend;
    private LinearLayout btnClean;
    private LinearLayout btnBooster;
    private LinearLayout btnCooler;
    private LinearLayout btnBattery;

    private LinearLayout speedTestRecommend;

    private AdView adView;

    public ResultFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_result, container, false);

        // The SDK is initialized with an id from string resources before the first ad request is
        // built in this view.
        MobileAds.initialize(this.getActivity(), getResources().getString(R.string.appp_id));
        adView = (AdView) rootView.findViewById(R.id.adViewCeaner);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads in the background, so the view returned below does not wait for it.
        adView.loadAd(adRequest);


        animationPage = (LinearLayout) rootView.findViewById(R.id.resultAnimationPage);
        translateLight = rootView.findViewById(R.id.translateLight);
        rotationLight = rootView.findViewById(R.id.rotationLight);
        twinkle = rootView.findViewById(R.id.twinkle);
        resultContainer = (LinearLayout) rootView.findViewById(R.id.txtResultContainer);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle);
        descText = (TextView) rootView.findViewById(R.id.txtDesc);

        resultListPage = (ScrollView) rootView.findViewById(R.id.resultListPage);
        titleText2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        descText2 = (TextView) rootView.findViewById(R.id.txtDesc2);
        likeLayout = (RelativeLayout) rootView.findViewById(R.id.btnLikeLayout);

        nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.nativeAdContainer);

        smartLockRecommend = (LinearLayout) rootView.findViewById(R.id.recOpenSmartLock);
        applockRecommend = (LinearLayout) rootView.findViewById(R.id.recOpenApplock);
        applockDescText = (TextView) rootView.findViewById(R.id.txtRecOpenApplockDesc);
        notificationRecommend = (LinearLayout) rootView.findViewById(R.id.recOpenNotification);

        btnClean = (LinearLayout) rootView.findViewById(R.id.btnClean);
        btnBooster = (LinearLayout) rootView.findViewById(R.id.btnBooster);
        btnCooler = (LinearLayout) rootView.findViewById(R.id.btnCooler);
        btnBattery = (LinearLayout) rootView.findViewById(R.id.btnBattery);

        speedTestRecommend = (LinearLayout) rootView.findViewById(R.id.recSpeedTestLayout);

        return rootView;
    }

    /**
     * Fills in the text, sets the listeners and starts the animation, all after onCreateView has
     * cached the views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        // The cast throws ClassCastException if the fragment is placed in any activity other than
        // EntranceActivity.
        host = (EntranceActivity) getActivity();

        // The same title and description are written to both pages, so the text stays the same
        // when the animation page gives way to the list.
        titleText.setText(host.getResultTitle());
        titleText2.setText(host.getResultTitle());
        descText.setText(host.getResultDescription());
        descText2.setText(host.getResultDescription());

        // Each handler catches and prints any exception, so a failed launch leaves the screen as
        // it is and does not crash.
        btnClean.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    launchActivity(context, CleanActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnBooster.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    launchActivity(context, BoostActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnCooler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    launchActivity(context, CoolerActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnBattery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    launchActivity(context, BatteryActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping this card turns the feature on and removes the card; it does not open another
        // screen.
        smartLockRecommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dismissSmartLockRecommend();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        applockRecommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final String appPackageName = "com.phonesecurity.hyperboost.antivirus";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        notificationRecommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    dismissNotificationRecommend();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Uses this app's own package name, so the tap opens this app's store listing.
                    final String appPackageName = context.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        speedTestRecommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    final String appPackageName = "com.speedtest.wifitest.internet.4gspeed";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // These are the same flags the dismiss methods set to true, so a card dismissed once stays
        // hidden on later visits.
        if(PrefsHelper.isChargeLockscreenEnabled()) smartLockRecommend.setVisibility(View.GONE);
        if(PrefsHelper.getNotificationToggle()) notificationRecommend.setVisibility(View.GONE);

        // The card for a fixed package is hidden once that package is installed, because its tap
        // only opens that package's store page.
        if(SystemUtils.isPackageInstalled(context,"com.phonesecurity.hyperboost.antivirus")) applockRecommend.setVisibility(View.GONE);

        if(SystemUtils.isPackageInstalled(context,"com.speedtest.wifitest.internet.4gspeed")) speedTestRecommend.setVisibility(View.GONE);

        // Starts the animation only after the text and visibility are set, so the first frames
        // already show the final content.
        playTranslateAnimation();
    }

    /**
     * Every feature screen gets a bundle nested under one extra key, marking this screen as where
     * it was entered from. NO_HISTORY keeps the started activity out of the back stack once the
     * user leaves it. NEW_TASK lets the call work from a context that is not an activity.
     */
    private void launchActivity(Context context, Class<?> activity) {
        Intent i = new Intent(context, activity);
        Bundle b = new Bundle();
        b.putString("optimize_bunlde_field_entrance", "entrance_result");
        i.putExtra("optimize_bunlde_key", b);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The card slides out over 1000 ms and becomes GONE only in onAnimationEnd. The preference is
     * saved and the service is launched right away, without waiting for the slide. If the
     * animation resource is missing, loadAnimation throws first, and nothing below it in this
     * block runs.
     */
    private void dismissSmartLockRecommend() {
        try{
            Animation slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            slideOutAnimation.setDuration(1000);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without GONE the card's space would stay in the layout, since a finished
                    // animation does not change visibility.
                    smartLockRecommend.setVisibility(View.GONE);
                }
            });
            smartLockRecommend.startAnimation(slideOutAnimation);
            // The preference is stored before the service starts, so the flag is already set when
            // onActivityCreated next checks it.
            PrefsHelper.setChargeLockscreenEnabled(true);
            ChargeLockScreenService.launch(context);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as dismissSmartLockRecommend, but for the notification card, its
     * preference and NotificationService.
     */
    private void dismissNotificationRecommend() {
        try{
            Animation slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            slideOutAnimation.setDuration(1000);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    notificationRecommend.setVisibility(View.GONE);
                }
            });
            notificationRecommend.startAnimation(slideOutAnimation);
            PrefsHelper.setNotificationToggle(true);
            NotificationService.start(context);
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    // Start of the result animation chain: translate, rotate, twinkle, then the result list.
    private void playTranslateAnimation() {

        // Moves the light from its own position to 208 dp above it, converted to pixels. The
        // negative sign is what makes it move upward.
        TranslateAnimation translate = new TranslateAnimation(
                0, 0, 0, SystemUtils.dpToPx(context.getResources(), 208) * -1);
        translate.setDuration(500);
        // One repeat in REVERSE mode makes the light travel back to where it started, so the full
        // slide is two 500 ms passes.
        translate.setRepeatCount(1);
        translate.setStartOffset(200);
        translate.setRepeatMode(Animation.REVERSE);
        translate.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation animation) {
                try {
                    // The light is hidden after it returns. The rotation and the text fade-in then
                    // start at the same time.
                    translateLight.setVisibility(View.GONE);
                    playRotationAnimation();
                    showResultText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        translateLight.setVisibility(View.VISIBLE);
        translateLight.startAnimation(translate);
    }

    /**
     * Makes the container visible before starting the fade, since an animation on a hidden view
     * draws nothing.
     */
    private void showResultText(){
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setDuration(500);
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.startAnimation(fadeInAnimation);
    }

    private void playRotationAnimation() {
        // Turns the light 45 degrees about its center, with pivots at half its own width and
        // height. fillAfter leaves it at 45 degrees instead of snapping back to 0.
        RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation animation) {
                try {
                    playTwinkleAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        rotationLight.setVisibility(View.VISIBLE);
        rotationLight.startAnimation(rotate);
    }

    /**
     * Uses the duration and repeat settings in the twinkle resource, because no duration is set
     * here.
     */
    private void playTwinkleAnimation() {
        Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.twinkle);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation animation) {
                try {
                    fadeOutTwinkle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        twinkle.setVisibility(View.VISIBLE);
        twinkle.startAnimation(fadeAnimation);
    }

    /**
     * fillAfter keeps the twinkle transparent once the fade ends. Setting it GONE then removes it
     * completely.
     */
    private void fadeOutTwinkle() {
        Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeAnimation.setDuration(300);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationEnd(Animation animation) {
                try {
                    twinkle.setVisibility(View.GONE);
                    // The 100 ms pause through the root view's queue separates the end of the
                    // twinkle from the switch to the list.
                    rootView.postDelayed(new Runnable() {
                        public void run() {
                            showResultList();
                        }
                    }, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        twinkle.startAnimation(fadeAnimation);
    }

    /**
     * Cross-fades the two pages. The animation page fades over 300 ms while the list slides in
     * over 1000 ms, so for the first 300 ms both pages are drawn.
     */
    private void showResultList() {

        Animation fading = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fading.setDuration(300);
        fading.setFillAfter(true);
        fading.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // GONE is set only after the fade, so the page stays visible while it fades
                    // and stops taking layout space afterward.
                    animationPage.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        animationPage.startAnimation(fading);
        // The list must be VISIBLE before its slide starts, or the animation would run on a view
        // that is not drawn.
        resultListPage.setVisibility(View.VISIBLE);
        Animation slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        slideInAnimation.setDuration(1000);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        resultListPage.startAnimation(slideInAnimation);
    }

}
