/*
 * Shows a full-screen charging panel over the lock screen, built as a two-page ViewPager: page 0
 * is a blank transparent view and page 1 holds the clock, date, battery bar and time estimate.
 * onCreate must run in a fixed order. Window setup comes before setContentView. setupViewPager
 * inflates pageView before setupViews looks up widgets inside it. initData then registers for
 * ACTION_BATTERY_CHANGED, and each broadcast reaches updateBattery through onIntent. The clock
 * redraws every second by reposting clockRunnable on timeText. Swiping to page 0 finishes the
 * activity, and onDestroy stops the clock, animations and receiver.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.device.BatteryEstimator;
import com.dalvevan.master.optimizer.device.PowerProfile;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.device.TimeFormatter;
import com.dalvevan.master.optimizer.model.UsageStats;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.receiver.IntentForwardReceiver;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IntentListener so the forwarding receiver can hand each battery broadcast back to
 * onIntent.
 */
public class ChargeLockScreenActivity extends FragmentActivity implements IntentForwardReceiver.IntentListener {

	private ImageView homeButton;
	private ImageView settingButton;
	/**
	 * Built once in the constructor so updateClock can remove and repost this exact instance,
	 * which keeps at most one pending tick.
	 */
	private Runnable clockRunnable;
	/**
	 * Battery capacity from PowerProfile, truncated to int; updateBattery scales it by level/scale
	 * to get the remaining capacity.
	 */
	private int batteryCapacity;
	private IntentForwardReceiver batteryReceiver;
	private BatteryEstimator timeEstimator;
	private UsageStats batteryInfo;
	private PowerProfile powerProfile;
	private RelativeLayout progressLayout;
	/**
	 * Kept from setupViews so updateBattery can change only the width and reapply the same params
	 * object.
	 */
	private ViewGroup.LayoutParams progressLayoutParams;
	private TextView timeNoteTitle;
	private TextView timeNoteHour;
	private TextView timeNoteMin;
	private LinearLayout timeNoteLayout;
	private LinearLayout completeLayout;
	private ShimmerTextView slideUnlockText;
	private Shimmer shimmer;
	private TextView speedTitle;
	private TextView continuousTitle;
	private TextView trickleTitle;
	private TextView percentText;
	private TextView timeText;
	private TextView dateText;
	private LinearLayout adContainer;
	/**
	 * One animation shared by the three stage titles; updateBattery clears it on all three before
	 * starting it on at most one.
	 */
	private AlphaAnimation blinkAnimation;
	private ViewPager viewPager;// 需要翻页的viewpager
	/**
	 * Index 0 is the blank page and index 1 the lock page; the adapter reads this list directly by
	 * position.
	 */
	private List<View> pageViews;// viewPager内的view页面合集
	private View pageView;

	public ChargeLockScreenActivity() {
		super();
		// updateClock reposts this same runnable after each redraw, so every run schedules the
		// next one a second later.
		clockRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					updateClock();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Any code not listed, including BATTERY_HEALTH_UNKNOWN (the default updateBattery passes when
	 * the extra is missing), maps to "Unknown".
	 */
	private String healthToText(int health) {
		if (health == BatteryManager.BATTERY_HEALTH_GOOD)
			return "Good";
		if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
			return "Over heat";
		if (health == BatteryManager.BATTERY_HEALTH_DEAD)
			return "Dead";
		if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
			return "Over Voltage";
		if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
			return "Unspecified failure";
		if (health == BatteryManager.BATTERY_HEALTH_COLD)
			return "Cold";
		return "Unknown";
	}

	/**
	 * Starting on item 1 and finishing when item 0 is selected makes a swipe toward the blank page
	 * act as the unlock gesture.
	 */
	private void setupViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        pageViews = new ArrayList<View>();

        View defaultView = new View(this);
		defaultView.setBackgroundResource(R.color.transparent);
        pageViews.add(defaultView);
        
        // Inflated with no parent because the adapter adds it to the pager itself; pageView must
        // exist before setupViews runs.
        pageView = LayoutInflater.from(this).inflate(
				R.layout.activity_charge_lock_screen_page, null);
        pageViews.add(pageView);

		viewPager.setAdapter(new ChargeLockPagerAdapter());
		viewPager.setCurrentItem(1); // 初始view是第2个
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 can only be reached by the user's swipe, since the pager starts on page
				// 1.
				if (position == 0) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * Every lookup goes through pageView rather than the activity's own layout, because these
	 * widgets live in the inflated page.
	 */
	private void setupViews() {
		homeButton = (ImageView) pageView.findViewById(R.id.btnHome);
		settingButton = (ImageView) pageView.findViewById(R.id.btnSetting);
		timeText = (TextView) pageView.findViewById(R.id.time_text);
		dateText = (TextView) pageView.findViewById(R.id.date_text);
		progressLayout = (RelativeLayout) pageView
				.findViewById(R.id.progress_layout);
		progressLayoutParams = progressLayout.getLayoutParams();
		percentText = (TextView) pageView.findViewById(R.id.percent_text);
		timeNoteLayout = (LinearLayout) pageView
				.findViewById(R.id.time_note_layout);
		completeLayout = (LinearLayout) pageView
				.findViewById(R.id.complete_layout);
		timeNoteTitle = (TextView) pageView.findViewById(R.id.time_note_title);
		timeNoteHour = (TextView) pageView.findViewById(R.id.time_note_hour);
		timeNoteMin = (TextView) pageView.findViewById(R.id.time_note_min);

		speedTitle = (TextView) pageView.findViewById(R.id.speed_title);
		continuousTitle = (TextView) pageView
				.findViewById(R.id.continuous_title);
		trickleTitle = (TextView) pageView.findViewById(R.id.trickle_title);
		slideUnlockText = (ShimmerTextView) pageView
				.findViewById(R.id.slide_unlock);

		adContainer = (LinearLayout) pageView
				.findViewById(R.id.nativeAdContainer);

	
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MyApp.track("click", "charge_setting");
					Intent intent = new Intent(ChargeLockScreenActivity.this,
							SettingActivity.class);
					Bundle bundle = new Bundle();
					// SettingActivity receives isFromChargePage=true to tell this entry point
					// apart; the lock screen itself is not finished here.
					bundle.putBoolean("isFromChargePage", true);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MyApp.track("click", "charge_home");
					Intent intent = new Intent(ChargeLockScreenActivity.this,
							MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Until the first battery broadcast arrives, the estimate panel shows and the
		// charge-complete panel stays hidden.
		timeNoteLayout.setVisibility(View.VISIBLE);
		completeLayout.setVisibility(View.GONE);
		try {
			shimmer = new Shimmer();
			shimmer.setDuration(1000).start(slideUnlockText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Fades from full to half opacity in 400 ms, and REVERSE mode fades back, so with a huge
		// repeat count the title pulses until it is cleared.
		blinkAnimation = new AlphaAnimation(1f, 0.5f);
		blinkAnimation.setDuration(400);
		blinkAnimation.setRepeatCount(Integer.MAX_VALUE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
	}

	private void initData() {
		// Weekday name, two spaces, short month and two-digit day in the default locale; the date
		// is set once here and never refreshed.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE,  MMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		dateText.setText(sdf.format(curDate));

		// Starts the once-a-second clock loop; timeText is already set because setupViews ran
		// first.
		updateClock();

		batteryInfo = new UsageStats();
		powerProfile = new PowerProfile(this);
		batteryCapacity = (int) powerProfile.getBatteryCapacity();

		timeEstimator = BatteryEstimator.getInstance(this);

		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new IntentForwardReceiver();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
		// right after registering; onDestroy unregisters this receiver.
		registerReceiver(batteryReceiver, batteryFilter);
		batteryReceiver.setListener(this);
	}

	private void setupWindow() {
		// Keyguard-dialog type with SHOW_WHEN_LOCKED places the window over the lock screen; these
		// calls and requestWindowFeature happen before setContentView.
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * The null check covers a call before setupViews has run; removing before posting keeps a
	 * single pending callback even when both initData and the runnable call this.
	 */
	private void updateClock() {
		try {
			if (timeText != null) {
				timeText.setText(TimeFormatter.formatTime(this,
						System.currentTimeMillis()));
				timeText.removeCallbacks(clockRunnable);
				timeText.postDelayed(clockRunnable, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onIntent(Intent intent) {
		try {
			updateBattery(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the raw battery extras; scale defaults to 1 so the remaining-capacity division never
	 * divides by zero when the extra is missing.
	 */
	public void updateBattery(Intent intent) {
		try {

			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 1);
			int temperature = intent.getIntExtra("temperature", 0);
			int voltage = intent.getIntExtra("voltage", 0);
			int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
			int chargingStatus = intent.getIntExtra("status", 0 /* unknown */);
			double timeLeft = 0;

			// While charging, the estimate is the time to full, taking into account whether the
			// plug is USB; otherwise it is the time left on battery.
			if (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
				timeNoteTitle.setText(R.string.charge_time_left_note);

				int chargePlug = intent.getIntExtra("plugged", 0);

				timeLeft = timeEstimator.estimateCycles(level, chargePlug == BatteryManager.BATTERY_PLUGGED_USB);

				batteryInfo.setPlugType(chargePlug);
			} else {
				timeNoteTitle.setText(R.string.time_left_note);
				timeLeft = timeEstimator.estimateRemainingTime(level);

				batteryInfo.setPlugType(0);
			}

			// timeLeft is hours with a fraction: 2.75 gives hours 2 and min (0.75 × 60) 45.
			int hours = (int) timeLeft;
			int min = (int) ((timeLeft - hours) * 60);

			batteryInfo.setCapacity(batteryCapacity);
			// Multiplying before dividing keeps precision: level 50, capacity 3000, scale 100
			// gives 1500.
			batteryInfo.setRemainingCapacity(level * batteryCapacity / scale);
			batteryInfo.setHoursLeft(hours);
			batteryInfo.setMinutesLeft(min);
			batteryInfo.setHealth(healthToText(health));
			// The extra is in tenths of a degree Celsius, so 365 becomes 36 by integer division.
			batteryInfo.setTemperature(temperature / 10);
			// The extra is in millivolts: 4123 formats as "4.1V", with the decimal separator of
			// the default locale.
			batteryInfo.setVoltage(String.format("%.1fV", voltage * 1.0 / 1000.0));
			batteryInfo.setStatus(chargingStatus);

			int percent = batteryInfo.getPercent();

			percentText.setText(percent + "%");
			// Bar width is percent of 116 dp: at 50% on a density-2 screen, 232 px × 50 / 100
			// gives 116 px.
			progressLayoutParams.width = (int) (percent * SystemUtils
					.dpToPx(getResources(), 116.0f) / 100.0f);
		
			progressLayout.setLayoutParams(progressLayoutParams);
			// Below 20% the bar switches to the red shape, and it switches back on a later update
			// once the level is 20 or more.
			if(percent < 20)
				progressLayout.setBackgroundResource(R.drawable.shape_size_battery_red);
			else
				progressLayout.setBackgroundResource(R.drawable.shape_size_battery);

			// Reset all three stage titles to the normal colour with no animation, so each update
			// starts clean before one is highlighted.
			if (speedTitle != null) {
				speedTitle.clearAnimation();
				speedTitle.setTextColor(getResources().getColor(R.color.charging_font_color));
			}
			if (continuousTitle != null) {
				continuousTitle.clearAnimation();
				continuousTitle.setTextColor(getResources().getColor(R.color.charging_font_color));
			}
			if (trickleTitle != null) {
				trickleTitle.clearAnimation();
				trickleTitle.setTextColor(getResources().getColor(R.color.charging_font_color));
			}

			// While charging, an estimate that truncates to 0 h 0 min counts as full: the complete
			// panel replaces the time note and the trickle title blinks.
			if (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING && 0 == hours && 0 == min) {
				timeNoteLayout.setVisibility(View.GONE);
				completeLayout.setVisibility(View.VISIBLE);

				trickleTitle.setTextColor(getResources().getColor(R.color.text_normal_bright_color));
				trickleTitle.startAnimation(blinkAnimation);
			} else {
				timeNoteHour.setText("" + hours);
				timeNoteMin.setText("" + min);
				timeNoteLayout.setVisibility(View.VISIBLE);
				completeLayout.setVisibility(View.GONE);

				// Below 80% the speed stage blinks, from 80% up the continuous stage does; when
				// not charging no title blinks.
				if (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
					if (percent < 80) {
						speedTitle.setTextColor(getResources().getColor(R.color.text_normal_bright_color));
						speedTitle.startAnimation(blinkAnimation);
					} else {
						continuousTitle.setTextColor(getResources().getColor(R.color.text_normal_bright_color));
						continuousTitle.startAnimation(blinkAnimation);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the two fixed views from pageViews; each view is its own key, so isViewFromObject is
	 * a plain identity check.
	 */
	private class ChargeLockPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager; it stays in pageViews and is added again when
			// the page returns.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Every finish, including the swipe to page 0, closes with no transition animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * XOR toggles rather than sets: a flag absent from the current visibility is turned on, one
	 * already present would be turned off.
	 */
	public void setImmersiveMode() {
		try {
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				uiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key is ignored; the page is left by swiping to page 0.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * All setup sits in one try, so a failure stops the later steps; updateClock and onDestroy
	 * check their fields for null, which covers a setup that stopped part way.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setupWindow();
			setImmersiveMode();
			setContentView(R.layout.activity_charge_lock_screen);
			setupViewPager();
			setupViews();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Each release is null-checked because onCreate may have failed before that object was
		// created.
		super.onDestroy();
		try {

			if (timeText != null)
				timeText.removeCallbacks(clockRunnable);

			if (shimmer != null) {
				shimmer.cancel();
			}

			if (batteryReceiver != null)
				unregisterReceiver(batteryReceiver);

			if (blinkAnimation != null) {
				blinkAnimation.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
