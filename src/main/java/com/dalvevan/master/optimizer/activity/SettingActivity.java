/*
 * Settings screen for the charge lock screen, the notification toggle and the temperature unit.
 * initViews binds the rows, applies one font to their texts, fills in the version line and sets
 * each switch image from PrefsHelper. It then attaches click handlers that write the new choice
 * back to PrefsHelper and start or stop the related service. Turning the charge lock on takes
 * effect at once, while turning it off goes through a confirm dialog whose Disable button makes
 * the change. The temperature row opens a unit dialog, and initAdView requests a banner ad.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.dialog.ChargeConfirmDialog;
import com.dalvevan.master.optimizer.dialog.TempUnitDialog;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.service.NotificationService;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends BaseActivity {
	private ImageView backButton;
	private TextView versionText;
	private LinearLayout smartLockLayout;
	private LinearLayout tempUnitLayout;
	private LinearLayout notificationToggleLayout;
	private ImageView smartLockSwitch;
	private ImageView notificationSwitch;
	private TextView smartLockTitleText;
	private TextView smartLockDescText;
	private TextView tempUnitTitleText;
	private TextView tempTypeText;
	private TextView notificationTitleText;
	private TextView notificationDescText;
	private TextView privacyButton;
	private TextView rateButton;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btnBack);
		versionText = (TextView) findViewById(R.id.txtVersion);
		smartLockLayout = (LinearLayout) findViewById(R.id.settingSmartLock);
		smartLockTitleText = (TextView) findViewById(R.id.smartLockTitle);
		smartLockDescText = (TextView) findViewById(R.id.smartLockDesc);
		smartLockSwitch = (ImageView) findViewById(R.id.switchSmartLock);
		notificationToggleLayout = (LinearLayout) findViewById(R.id.settingNotificationToggle);
		notificationTitleText = (TextView) findViewById(R.id.notificationToggleTitle);
		notificationDescText = (TextView) findViewById(R.id.notificationToggleDesc);
		notificationSwitch = (ImageView) findViewById(R.id.switchNotificationToggle);
		tempUnitLayout = (LinearLayout) findViewById(R.id.settingTempUnit);
		tempUnitTitleText = (TextView) findViewById(R.id.tempUnitTitle);
		tempTypeText = (TextView) findViewById(R.id.tempType);
		privacyButton = (TextView) findViewById(R.id.btnPrivacy);
		rateButton = (TextView) findViewById(R.id.btnRate);

		FontManager.applyFont(SettingActivity.this, new TextView[]{
				smartLockTitleText,
				smartLockDescText,
				notificationTitleText,
				notificationDescText,
				tempUnitTitleText,
				tempTypeText,
				privacyButton,
				rateButton},
				FontManager.FontType.PRODUCT_SANS);

		// version_info is a format string whose placeholder receives the version name; for
		// example, a pattern such as "Version %s" with name 1.2 gives "Version 1.2".
		versionText.setText(String.format(getResources().getString(R.string.version_info), SystemUtils.getAppVersionName(this)));

		// Each switch image mirrors the stored preference, and the click handlers below update the
		// image and the preference together so they stay in step.
		if(PrefsHelper.isChargeLockscreenEnabled()) {
			smartLockSwitch.setImageResource(R.drawable.setting_on);
		} else {
			smartLockSwitch.setImageResource(R.drawable.setting_off);
		}

		if(PrefsHelper.getNotificationToggle()) {
			notificationSwitch.setImageResource(R.drawable.setting_on);
		} else {
			notificationSwitch.setImageResource(R.drawable.setting_off);
		}

		// Only a stored value of 1 shows Celsius; any other value, not just one specific code,
		// shows Fahrenheit.
		if(PrefsHelper.getTempType() == 1) {
			tempTypeText.setText(getResources().getString(R.string.temp_type_celsius));
		} else {
			tempTypeText.setText(getResources().getString(R.string.temp_type_fahrenheit));
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		smartLockLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is disabled on tap and re-enabled 500 ms later through postDelayed, so a
				// quick double tap cannot open two dialogs or launch the service twice.
				smartLockLayout.setEnabled(false);
				// Here the switch image and preference change only if the dialog's Disable button
				// is pressed, not when the row is tapped.
				if(PrefsHelper.isChargeLockscreenEnabled()) {
					showSmartLockDialog();
				} else {
					smartLockSwitch.setImageResource(R.drawable.setting_on);
					PrefsHelper.setChargeLockscreenEnabled(true);
					ChargeLockScreenService.launch(SettingActivity.this);
				}

				smartLockLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						smartLockLayout.setEnabled(true);
					}
				}, 500);
			}
		});

		notificationToggleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notificationToggleLayout.setEnabled(false);
				// Unlike the lock row, this toggle flips in both directions without a dialog,
				// changing the image, the preference and the service in one step.
				if(PrefsHelper.getNotificationToggle()) {
					notificationSwitch.setImageResource(R.drawable.setting_off);
					PrefsHelper.setNotificationToggle(false);
					NotificationService.stop(SettingActivity.this);
				} else {
					notificationSwitch.setImageResource(R.drawable.setting_on);
					PrefsHelper.setNotificationToggle(true);
					NotificationService.start(SettingActivity.this);
				}

				notificationToggleLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						notificationToggleLayout.setEnabled(true);
					}
				}, 500);
			}
		});

		tempUnitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					showTempUnitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		privacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SystemUtils.openUrl(SettingActivity.this, "https://privacy.example/home");
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", getPackageName()))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The view is made visible only inside the onAdLoaded() override. A failed load is logged by its error
	 * name, and the view's visibility is not changed.
	 */
	private void initAdView() {
		final AdView adView = (AdView) findViewById(R.id.mobBannerAd);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.e("unit_setting_admob", SystemUtils.getErrorName(errorCode));
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
				Log.e("unit_setting_admob", "load");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		adView.loadAd(adRequest);
		// Logged as soon as loadAd returns, before either load callback has run, because ad
		// loading is asynchronous.
		Log.e("unit_setting_admob", "request");
	}

	/**
	 * Returns true in every case, even when building or showing the dialog throws; the
	 * tempUnitLayout handler ignores the result.
	 */
	private Boolean showTempUnitDialog() {
		try {
			TempUnitDialog.Builder builder = new TempUnitDialog.Builder(this);
			TempUnitDialog dialog = builder.build();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			// Nothing in this class writes the temperature preference; these listeners only change
			// the tempTypeText label.
			builder.setCelsiusListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					tempTypeText.setText(getResources().getString(R.string.temp_type_celsius));
				}
			});
			builder.setFahrenheitListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					tempTypeText.setText(getResources().getString(R.string.temp_type_fahrenheit));
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Like showTempUnitDialog, this returns true in every case, and the smartLockLayout handler
	 * does not use the result.
	 */
	private Boolean showSmartLockDialog() {
		try {
			ChargeConfirmDialog.Builder builder = new ChargeConfirmDialog.Builder(this);
			ChargeConfirmDialog dialog = builder.build();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			builder.setDisableListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					smartLockSwitch.setImageResource(R.drawable.setting_off);
					PrefsHelper.setChargeLockscreenEnabled(false);
				}
			});
			// Not now calls onBackPressed, which finishes this activity; the preference and the
			// switch image stay on.
			builder.setNotNowListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					onBackPressed();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Set in onCreate from the "isFromChargePage" extra, and false when the extra is absent.
	 */
	private boolean fromChargePage = false;

	@Override
	public void onBackPressed() {
		// Back only finishes this activity, so the back button row and the dialog's Not now button
		// close the screen the same way.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews and initAdView, since their findViewById lookups depend on
		// this layout.
		setContentView(R.layout.activity_setting);

		initViews();
		initAdView();

		Intent activityIntent = null;
		try {
			activityIntent = getIntent();
			if(activityIntent != null) {
				fromChargePage = activityIntent.getBooleanExtra("isFromChargePage", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
