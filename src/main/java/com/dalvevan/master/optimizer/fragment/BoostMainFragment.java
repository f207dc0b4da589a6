/*
 * Lists the running apps reported by BoostActivity with their memory use, lets the user tick or
 * untick each one, and on boost kills the background processes of the ticked apps before moving
 * the activity to its optimize step. loadRunningApps fills runningApps, which getSelectedMemory
 * and the boost button read afterwards. If the total is 5 MB or less, the activity jumps straight
 * to its result screen instead. The button label follows the memory of the ticked items and is
 * recomputed after each toggle.
 */
package com.dalvevan.master.optimizer.fragment;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.activity.BoostActivity;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.adapter.JunkAdapter;

import java.util.List;
import java.util.Locale;

public class BoostMainFragment extends Fragment {

    private RelativeLayout topArea;
    private TextView sumMemNum, sumMemNumNote, sumMemNumUnit, txtAppsNum, btnBoostTxt;
    private ListView runningAppsList;
    private LinearLayout btnBoost;

    private View rootView;
    private Context context;
    private BoostActivity activity;

    /**
     * Set by loadRunningApps; getSelectedMemory and the boost click both iterate it, so it must be
     * loaded first.
     */
    List<TaskInfo> runningApps;

    public void loadRunningApps() {
        runningApps = activity.getBoostItems();
        long totalMemory = 0;
        for (TaskInfo item : runningApps) {
            // The getSize() values are summed as bytes and shown in megabytes below.
            totalMemory += item.getSize();
        }

        // Integer division drops any fraction: 5,767,168 bytes is 5.5 MB, which becomes 5 and
        // counts as already optimized.
        int memValue = (int) (totalMemory / 1024 / 1024);
        // At 5 MB or less the method returns early, so neither the list adapter nor the click
        // handler is set up.
        if (memValue <= 5) {
            activity.setResultTitle(getResources().getString(R.string.boost_optimized_title));
            activity.setResultDescription(getResources().getString(R.string.boost_optimized_desc));
            activity.showResultFragment();

            return;
        }

        sumMemNum.setText("" + memValue);
        txtAppsNum.setText(String.format(Locale.US, getResources().getString(R.string.running_apps_num_format), runningApps.size()));
        // The button starts by showing the full total; it switches to the ticked sum only after
        // the first toggle.
        btnBoostTxt.setText(String.format(Locale.US, getResources().getString(R.string.boost_memory_format), memValue));

        // The adapter holds the same items as runningApps, so toggles made through it are seen by
        // getSelectedMemory and by the boost thread.
        final JunkAdapter adapter = new JunkAdapter(context, R.layout.clean_item, runningApps);
        runningAppsList.setAdapter(adapter);
        runningAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskInfo item = adapter.getItem(position);
                if (item.isEnabled()) {
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                // The list is redrawn so that each row shows its new ticked state.
                adapter.notifyDataSetChanged();

                // The label shows the new ticked sum; unticking a 30 MB item from 120 MB selected
                // shows 90.
                btnBoostTxt.setText(String.format(getResources().getString(R.string.boost_memory_format),
                        (int) (getSelectedMemory() / 1024 / 1024)));
            }
        });
    }

    /**
     * Sums getSize() in bytes over enabled items only. The list must already be loaded.
     */
    public long getSelectedMemory() {
        long totalMemory = 0;
        for (TaskInfo item : runningApps) {
            if (item.isEnabled()) {
                totalMemory += item.getSize();
            }
        }
        return totalMemory;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        activity = (BoostActivity) getActivity();
        FontManager.applyFont(this.context, new TextView[]{sumMemNum, sumMemNumNote, sumMemNumUnit},
                FontManager.FontType.CM_FONT);

        // A load failure is printed and ignored, so the boost button is still wired.
        try {
            loadRunningApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The kills run on a new thread, alongside the switch to the optimize screen
                // below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the apps left ticked in the list are killed.
                        try {
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            for (TaskInfo item : runningApps) {
                                if (item.isEnabled()) {
                                    am.killBackgroundProcesses(item.getPackageName());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                try {
                    // The description carries the selected amount, in MB, onto the result screen.
                    activity.setResultDescription((int) (getSelectedMemory() / 1024 / 1024) + "MB");
                    activity.showOptimizeFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_boost_main, container, false);

        topArea = (RelativeLayout) rootView.findViewById(R.id.topArea);
        sumMemNum = (TextView) rootView.findViewById(R.id.sumMemNum);
        sumMemNumNote = (TextView) rootView.findViewById(R.id.sumMemNumNote);
        sumMemNumUnit = (TextView) rootView.findViewById(R.id.sumMemNumUnit);
        txtAppsNum = (TextView) rootView.findViewById(R.id.txtAppsNum);
        runningAppsList = (ListView) rootView.findViewById(R.id.runningAppsList);
        btnBoost = (LinearLayout) rootView.findViewById(R.id.btnBoost);
        btnBoostTxt = (TextView) rootView.findViewById(R.id.btnBoostTxt);

        return rootView;
    }

}
