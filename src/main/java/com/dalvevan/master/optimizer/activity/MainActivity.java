/*
 * Runs the home screen. It wires four tool buttons and a settings button to their screens, shows a
 * ViewPager of status pages with two dot indicators, and starts background services when the
 * screen is created. onCreate sets the layout and initializes the ads SDK. It then calls
 * initViews, which finds the views, builds the pager and loads the first interstitial. After that
 * it starts services and one-time prompts according to PrefsHelper flags. When onClick shows an
 * interstitial, it stores the choice in selectedTarget, and the ad listener's onAdClosed reads it
 * back. The back button either shows an exit dialog or needs a second press within two seconds,
 * depending on the notification toggle.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvevan.master.optimizer.dialog.ExitDialog;
import com.dalvevan.master.optimizer.dialog.NewFeatureDialog;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.service.LocalPushService;
import com.dalvevan.master.optimizer.service.NotificationService;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.view.AdPage;
import com.dalvevan.master.optimizer.view.BasePage;
import com.dalvevan.master.optimizer.view.StatusPage;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen with four tool buttons and a settings button. When onClick finds interstitialAd.isLoaded()
 * true, it shows the ad first, and the ad listener opens the chosen screen later instead of
 * onClick.
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * This is static, so the first back press is remembered across instances of the activity. A
     * Timer thread sets it back to false 2000 ms after that press.
     */
    private static Boolean exitPressed = false;
    private Boolean dialogShown = false;
    private boolean exitDialogOpen = false;

    private ImageView settingButton;
    private ViewPager mainPager;
    private LinearLayout pagerDots;
    private ImageView oneDot;
    private ImageView twoDot;
    private LinearLayout cleanButton;
    private LinearLayout boosterButton;
    private LinearLayout coolerButton;
    private LinearLayout batteryButton;
    private List<BasePage> pages;
    private MainPagerAdapter pagerAdapter;
    private StatusPage bannerPage;
    private AdPage promoPage;
    private long lastResumeTime = 0;
    private InterstitialAd interstitialAd;
    /**
     * Target codes are 0 settings, 1 clean, 2 boost, 3 battery and 4 cooler. onClick writes the
     * code only when it shows an interstitial, and onAdClosed reads it. Because an int field
     * starts at 0, the settings screen is what opens if the field was never written.
     */
    int selectedTarget;
    /**
     * Extras shared by the first ad request and every reload in onAdClosed, so all of them carry
     * the same content rating.
     */
    Bundle adRequestExtras;

    /**
     * The entrance marker is put inside a nested Bundle under its own key rather than as a
     * top-level string extra. A receiving screen must read that bundle first and then the string
     * from it.
     */
    private void startWithEntrance(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        Bundle b = new Bundle();
        b.putString("optimize_bunlde_field_entrance",
                "entrance_main");
        intent.putExtra("optimize_bunlde_key", b);
        startActivity(intent);
    }

    private void initViews() {
        settingButton = (ImageView) findViewById(R.id.btnSetting);
        mainPager = (ViewPager) findViewById(R.id.mainPager);
        pagerDots = (LinearLayout) findViewById(R.id.pagerDots);
        oneDot = (ImageView) findViewById(R.id.oneDot);
        twoDot = (ImageView) findViewById(R.id.twoDot);
        cleanButton = (LinearLayout) findViewById(R.id.btnClean);
        boosterButton = (LinearLayout) findViewById(R.id.btnBooster);
        coolerButton = (LinearLayout) findViewById(R.id.btnCooler);
        batteryButton = (LinearLayout) findViewById(R.id.btnBattery);

        settingButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        boosterButton.setOnClickListener(this);
        coolerButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        // Must run after mainPager is found above, because it sets the adapter and the page
        // listener on that view.
        setupPager();


        adRequestExtras = new Bundle();
        adRequestExtras.putString("max_ad_content_rating", "G");


        // The interstitial is loaded once here. Later loads start only in onAdClosed, so the next
        // ad begins loading when the current one is dismissed.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(
                R.string.cleaner_interstitial));
        this.interstitialAd.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras).tagForChildDirectedTreatment(true).build());

        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Preload the next interstitial, then open the screen the user picked
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras).tagForChildDirectedTreatment(true).build());

                // A code outside 0 to 4 opens nothing, so the user stays on this screen after the
                // ad.
                if (selectedTarget == 0) {
                    startActivity(new Intent(MainActivity.this,
                            SettingActivity.class));
                } else if (selectedTarget == 1) {
                    startWithEntrance(CleanActivity.class);
                } else if (selectedTarget == 2) {
                    startWithEntrance(BoostActivity.class);
                } else if (selectedTarget == 3) {
                    startWithEntrance(BatteryActivity.class);
                } else if (selectedTarget == 4) {
                    startWithEntrance(CoolerActivity.class);
                }


            }
        });
    }


    /**
     * Only bannerPage is added to pages, so the adapter reports one page. promoPage is built but
     * not put in the list.
     */
    private void setupPager() {
        pages = new ArrayList<>();
        bannerPage = new StatusPage(this);
        pages.add(bannerPage);
        promoPage = new AdPage(this);
        pagerAdapter = new MainPagerAdapter();
        mainPager.setAdapter(pagerAdapter);
        mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                // Page 0 lights the first dot and page 1 the second. Any other index leaves both
                // dots as they are.
                if (page == 0) {
                    try {
                        oneDot.setImageResource(R.drawable.dot_on);
                        twoDot.setImageResource(R.drawable.dot_off);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (page == 1) {
                    oneDot.setImageResource(R.drawable.dot_off);
                    twoDot.setImageResource(R.drawable.dot_on);
                }
            }
        });
        lastResumeTime = 0;
    }

    /**
     * Reads the outer pages list live. If that list changes size, the ViewPager needs
     * notifyDataSetChanged before it will see the new count.
     */
    class MainPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page's View is both added to the container and returned as the key. isViewFromObject
         * compares that key by identity, and destroyItem() removes it.
         */
        @Override
        public Object instantiateItem(ViewGroup container,
                        int position) {

            if (pages != null && pages.size() > 0) {
                container.addView(pages.get(position).getView());
            }

            return pages.get(position).getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                        Object object) {

            // The object is the page View returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }

    /**
     * Broadcasts the launcher's install-shortcut action with a name, an icon and an intent that
     * opens OneTapBoostActivity with ACTION_MAIN and no animation. onCreate calls it only while
     * the PrefsHelper shortcut flag is unset, and sets that flag first.
     */
    private void addLauncherShortcut() {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource
                .fromContext(this,
                        R.drawable.ic_boost_shortcut);
        // 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，如果不允许重复创建，第二次创建会被忽略
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getResources().getString(R.string.one_tap_boost));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setClass(this, OneTapBoostActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }

    /**
     * The dialog can't be dismissed by back or by an outside touch, so the user must pick open or
     * close. Open turns on the charge-lock pref and starts its service; close does nothing. The
     * offer is marked shown right after show(), whatever the choice, so onCreate will not offer it
     * again.
     */
    private void showChargeLockDialog() {
        NewFeatureDialog.Builder builder = new NewFeatureDialog.Builder(this);
        builder.setOpenListener(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                try {
                    PrefsHelper.setChargeLockscreenEnabled(true);
                    ChargeLockScreenService.launch(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setCloseListener(new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {

            }
        });
        NewFeatureDialog newDialog = builder.build();
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setCancelable(false);
        newDialog.show();
        PrefsHelper.markNewFuncChargeLockscreenShown();
    }

    @Override
    public void onBackPressed() {
        // With notifications off, back opens the exit dialog, whose OK can turn them on. With
        // notifications on, a double press is needed to exit.
        if (!PrefsHelper.getNotificationToggle()) {
            showExitDialog();
        } else {
            if (exitPressed) {
                finish();
                // Ends the whole process after finishing, not only this activity, so running
                // services in the same process stop too.
                System.exit(0);
            } else {
                exitPressed = true;
                Toast.makeText(this, getText(R.string.press_2_exit),
                        Toast.LENGTH_SHORT).show();
                // Each first press creates a new Timer whose thread clears the flag after 2000 ms.
                // For example, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only
                // show the toast a second time.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            }
        }
    }

    private void showExitDialog() {
        try {
            final ExitDialog.Builder builder = new ExitDialog.Builder(this);
            final ExitDialog dialog = builder.build();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            builder.setCancelListener(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int which) {
                    exitDialogOpen = false;
                    dialog.dismiss();
                }
            });
            // OK checks the builder's enabled option first. If it is set, OK saves the
            // notification toggle and starts the notification service before the process exits.
            builder.setOkListener(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialogInterface, int which) {
                    exitDialogOpen = false;
                    dialog.dismiss();
                    if (builder.getEnabled()) {
                        PrefsHelper.setNotificationToggle(true);
                        NotificationService.start(MainActivity.this);
                    }
                    finish();
                    System.exit(0);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Disabling the tapped view stops a second tap on it from firing again. onResume
            // re-enables all five buttons when the user comes back.
            view.setEnabled(false);
            switch (view.getId()) {
                case R.id.btnSetting:
                    // Each case follows the same pattern. With an ad loaded, it shows the ad and
                    // records a target code, and the screen is opened later by onAdClosed. Without
                    // a loaded ad, it opens the screen at once.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        selectedTarget = 0;
                    } else {
                        startActivity(new Intent(this, SettingActivity.class));
                    }
                    break;
                case R.id.btnClean:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        selectedTarget = 1;
                    } else {
                        startWithEntrance(CleanActivity.class);
                    }
                    break;
                case R.id.btnBooster:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        selectedTarget = 2;
                    } else {
                        startWithEntrance(BoostActivity.class);
                    }
                    break;
                case R.id.btnBattery:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        selectedTarget = 3;
                    } else {
                        startWithEntrance(BatteryActivity.class);
                    }
                    break;
                case R.id.btnCooler:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        selectedTarget = 4;
                    } else {
                        startWithEntrance(CoolerActivity.class);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The SDK is initialized before initViews, which creates the interstitial and starts
        // loading it.
        MobileAds.initialize(this, getResources().getString(
                R.string.appp_id));
        initViews();

        // Any exception here stops the remaining steps in this block but leaves the activity
        // running.
        try {
            LocalPushService.launch(this);
            if (PrefsHelper.getNotificationToggle()) {
                NotificationService.start(this);
            }
            if (PrefsHelper.isChargeLockscreenEnabled()) {
                ChargeLockScreenService.launch(this);
            }
            // The flag is saved before the broadcast, so the shortcut request goes out at most
            // once even if the broadcast fails.
            if (!PrefsHelper.hasAddedBoostShortcut()) {
                PrefsHelper.markBoostShortcutAdded();
                addLauncherShortcut();
            }

            // The dialog is offered only when it has never been shown and the feature is not
            // already on.
            if (!PrefsHelper.hasShownNewFuncChargeLockscreen()
                    && !PrefsHelper.isChargeLockscreenEnabled()) {
                showChargeLockDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            settingButton.setEnabled(true);
            cleanButton.setEnabled(true);
            boosterButton.setEnabled(true);
            coolerButton.setEnabled(true);
            batteryButton.setEnabled(true);

            // Keeps the time of the first resume only; setupPager sets this back to 0.
            if (lastResumeTime <= 0) {
                lastResumeTime = System.currentTimeMillis();
            }
            // The status page is asked to refresh on every resume.
            bannerPage.scheduleUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
