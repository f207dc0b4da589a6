/*
 * Shows the battery summary screen: an animated charge gauge, the estimated time left, and a
 * five-column grid of the icons of the apps the hosting BatteryActivity reports, with a count
 * beneath. onCreateView looks up the views, and onActivityCreated then binds to the activity,
 * fills the screen and wires the buttons, so it relies on those views already existing. The
 * smart-lock checkbox keeps its state in the image view's tag (1 ticked, 0 unticked), while
 * smartLockEnabled records whether the offer was shown at all. The save button reads both before
 * starting the lock-screen service, kills background apps on a worker thread and moves the
 * activity to its optimize step.
 */
package com.dalvevan.master.optimizer.fragment;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.activity.BatteryActivity;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.List;
import java.util.Locale;

public class BatteryMainFragment extends Fragment {

    private TextView txtPercent, txtTimeLeftNote, txtAppsNum;
    private LinearLayout enableSmartLockLayout, btnSave;
    private ImageView enableSmartLockTag, btnRank;

    private CircleProgressBar circleProgressBar;
    private TableLayout tbApps;

    private View rootView;
    private Context context;
    private BatteryActivity batteryActivity;

    /**
     * Set true only when the offer is shown because the charge lock screen is off, so saving can
     * never re-enable a lock screen whose offer was hidden.
     */
    private boolean smartLockEnabled = false;

    /**
     * With an empty list the activity switches to the result fragment with the optimized title,
     * and no grid is built.
     */
    public void showAppIcons() {
        // The list is read on each call, so the grid and count below reflect whatever the activity
        // holds at that moment.
        final List<IconItem> batteryApps = batteryActivity.getBatteryApps();

        if (batteryApps.size() == 0) {
            batteryActivity.setResultTitle(getResources().getString(R.string.battery_optimized_title));
            batteryActivity.setResultDescription(getResources().getString(R.string.battery_optimized_desc));
            batteryActivity.showResultFragment();

            return;
        }

        tbApps.setStretchAllColumns(true);

        // The gauge counts up from 0 to the activity's battery level over one second, setting both
        // the ring and the text on each frame; a level of 80 ends with the ring at 80 and the text
        // reading "80%".
        ValueAnimator animator = ValueAnimator.ofInt(0, batteryActivity.getBatteryLevel());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                circleProgressBar.setProgress(value);
                txtPercent.setText(value + "%");
            }
        });
        animator.setDuration(1000);
        animator.start();
        txtTimeLeftNote.setText(batteryActivity.getRemainingTime());

        // Icons are laid out in a grid of five columns spanning the screen width
        int iconSize = (int) (SystemUtils.getScreenWidth(context) / 5.0F);

        // A single params object is shared by every cell, making each icon a square of iconSize on
        // both sides.
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.width = iconSize;
        tableRowParams.height = iconSize;

        // This is the ceiling of size / 5: 12 apps give 12 / 5 = 2, and since 2 * 5 = 10 < 12 the
        // count becomes 3 rows, the last holding two icons.
        int numRows = batteryApps.size() / 5;
        if (numRows * 5 < batteryApps.size()) {
            numRows ++;
        }
        for (int i = 0; i < numRows; i ++) {
            TableRow tableRow = new TableRow(context);
            for (int j = 0; j < 5; j ++) {
                int appIndex = i * 5 + j;
                // Only the last row can run past the end of the list; its extra cells are skipped,
                // so that row is short rather than padded.
                if (appIndex >= batteryApps.size()) {
                    continue;
                }

                // No parent is given at inflation, so the cell's size comes from the params passed
                // to addView below.
                View view = LayoutInflater.from(context).inflate(R.layout.tb_app_item, null);
                ImageView imgView = (ImageView) view.findViewById(R.id.appIcon);
                imgView.setImageDrawable(batteryApps.get(appIndex).getIcon());

                tableRow.addView(view, tableRowParams);
            }
            // Each row fills the table's width and is exactly one icon tall.
            tbApps.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, iconSize));
        }

        // Locale.US keeps the number formatting the same whatever the device locale is.
        txtAppsNum.setText(String.format(Locale.US, getResources().getString(R.string.battery_num_apps_format), batteryApps.size()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both references must be set before showAppIcons and the listeners run, because all of
        // them read context and batteryActivity.
        context = getActivity();
        batteryActivity = (BatteryActivity) getActivity();
        FontManager.applyFont(context, new TextView[]{txtPercent}, FontManager.FontType.CM_FONT);

        // A failure while building the grid is printed and ignored, so the smart-lock and button
        // setup below still runs.
        try {
            showAppIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the lock screen is already on, the offer stays hidden and smartLockEnabled stays
        // false. Otherwise the box starts ticked with tag 1, and both the show and enable events
        // are tracked at once.
        if (PrefsHelper.isChargeLockscreenEnabled()) {
            enableSmartLockLayout.setVisibility(View.GONE);
        } else {
            enableSmartLockLayout.setVisibility(View.VISIBLE);
            enableSmartLockTag.setImageResource(R.drawable.checked);
            enableSmartLockTag.setTag(1);
            smartLockEnabled = true;
            MyApp.track("enable_smart_lock", "show");
            MyApp.track("enable_smart_lock", "click_enable");
        }


        // Each tap flips the tag between 1 and 0, swaps the image to match and tracks the matching
        // event.
        enableSmartLockTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((Integer) enableSmartLockTag.getTag() == 1) {
                        enableSmartLockTag.setImageResource(R.drawable.check);
                        enableSmartLockTag.setTag(0);

                        MyApp.track("enable_smart_lock", "click_cancel");
                    } else {
                        enableSmartLockTag.setImageResource(R.drawable.checked);
                        enableSmartLockTag.setTag(1);

                        MyApp.track("enable_smart_lock", "click_enable");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Killing background apps runs on a new thread so the click returns at once; the
                // screen switch below does not wait for it to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.killBackgroundApps(context);
                    }
                }).start();

                try {
                    // Both conditions must hold: the offer was shown and the box is still ticked.
                    // Because && short-circuits, the tag is not read at all when the offer was
                    // hidden.
                    if (smartLockEnabled && (Integer) enableSmartLockTag.getTag() == 1) {
                        PrefsHelper.setChargeLockscreenEnabled(true);
                        ChargeLockScreenService.launch(context);
                        MyApp.track("enable_smart_lock", "enable");
                    }
                    batteryActivity.showOptimizeFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    batteryActivity.showUsageDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_battery_main, container, false);

        circleProgressBar = (CircleProgressBar) rootView.findViewById(R.id.circleProgressBar);
        txtPercent = (TextView) rootView.findViewById(R.id.txtPercent);
        txtTimeLeftNote = (TextView) rootView.findViewById(R.id.txtTimeLeftNote);
        enableSmartLockLayout = (LinearLayout) rootView.findViewById(R.id.enableSmartLockLayout);
        enableSmartLockTag = (ImageView) rootView.findViewById(R.id.enableSmartLockTag);
        txtAppsNum = (TextView) rootView.findViewById(R.id.txtAppsNum);
        tbApps = (TableLayout) rootView.findViewById(R.id.tbApps);
        btnSave = (LinearLayout) rootView.findViewById(R.id.btnSave);
        btnRank = (ImageView) rootView.findViewById(R.id.btnRank);

        return rootView;
    }

}
