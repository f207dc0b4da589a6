/*
 * Shows the CPU cooling summary for a CoolerActivity: the current temperature, a note about it and
 * the list of apps the activity reports. onActivityCreated applies a font, fills the screen
 * through refreshTemperature and wires the cool button. The button starts killBackgroundApps and
 * moves to the optimize screen. When the activity reports no apps, refreshTemperature goes
 * straight to the result screen with an already-optimized title and description instead.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.activity.CoolerActivity;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.adapter.AppAdapter;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.view.HorizontalListView;

import java.util.List;
import java.util.Locale;

public class CoolerMainFragment extends Fragment {
    /**
     * Limit in Celsius; the check is strict, so a reading of 51 or more is colored yellow with the
     * high-temperature note, and 50 or less is colored green.
     */
    private static int HIGH_TEMP_THRESHOLD = 50;

    private View rootView;
    private Context context;
    private CoolerActivity activity;
    private RelativeLayout topArea;
    private TextView tempText;
    private TextView tempUnitText;
    private TextView tempNoteText;
    private TextView appsNumText;
    private HorizontalListView appList;
    private LinearLayout coolButton;

    /**
     * Reads the app list first, so the empty case returns before the temperature is read or any
     * view is touched. Only Resources.NotFoundException is caught here; other exceptions reach the
     * caller.
     */
    public void refreshTemperature() {
        try {
            List<IconItem> cpuItems = activity.getCpuItems();
            if (cpuItems.size() == 0) {
                activity.setResultTitle(getResources().getString(R.string.cpu_optimized_title));
                activity.setResultDescription(getResources().getString(R.string.cpu_optimized_desc));
                activity.showResultFragment();
                return;
            }
            
            int temp = activity.getCpuTemperature();
            String tempUnit;
            // Temperature type 2 shows Fahrenheit; the threshold check below stays in Celsius
            if (PrefsHelper.getTempType() != 2) {
                tempText.setText(temp + "");
                tempUnit = "°C";
            } else {
                // 45 °C shows as (int)(45 * 1.8 + 32) = 113; the cast truncates, so 37 °C gives
                // 98.6 and shows 98.
                tempText.setText((int) (temp * 1.8 + 32) + "");
                tempUnit = "°";
            }
            tempUnitText.setText(tempUnit);
            // Compares the Celsius reading, so 50 °C stays green even when shown as 122.
            if (temp > HIGH_TEMP_THRESHOLD) {
                tempText.setTextColor(getResources().getColor(R.color.colorYellow));
                tempUnitText.setTextColor(getResources().getColor(R.color.colorYellow));
                tempNoteText.setText(getResources().getString(R.string.high_temp_note));
            } else {
                tempText.setTextColor(getResources().getColor(R.color.colorGreen));
                tempUnitText.setTextColor(getResources().getColor(R.color.colorGreen));
                tempNoteText.setText(getResources().getString(R.string.fine_temp_note));
            }

            appList.setAdapter(new AppAdapter(context, R.layout.running_app_item, cpuItems));
            // Locale.US keeps the app count in ASCII digits whatever the device locale is.
            appsNumText.setText(String.format(Locale.US, getResources().getString(R.string.cpu_num_apps_format), cpuItems.size()));
            
        } catch(Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        activity = (CoolerActivity) getActivity();

        // Only the temperature number and its unit get the custom font.
        FontManager.applyFont(context, new TextView[] {tempText, tempUnitText}, FontManager.FontType.CM_FONT);

        // The views used here were bound in onCreateView, which runs before onActivityCreated.
        refreshTemperature();

        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // killBackgroundApps runs on its own thread. showOptimizeFragment is called at once
                // without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.killBackgroundApps(context);
                    }
                }).start();
                try {
                    activity.showOptimizeFragment();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooler_main, container, false);

        topArea = (RelativeLayout) rootView.findViewById(R.id.topArea);
        tempText = (TextView) rootView.findViewById(R.id.txtTemp);
        tempUnitText = (TextView) rootView.findViewById(R.id.txtTempUnit);
        tempNoteText = (TextView) rootView.findViewById(R.id.txtTempNote);
        appsNumText = (TextView) rootView.findViewById(R.id.txtAppsNum);
        appList = (HorizontalListView) rootView.findViewById(R.id.runningApps);
        coolButton = (LinearLayout) rootView.findViewById(R.id.btnCoolDown);

        return rootView;
    }
}
