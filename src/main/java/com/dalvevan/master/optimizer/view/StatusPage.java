/*
 * Shows RAM and storage usage. After scheduleUpdate's half-second delay, it reads memory and
 * storage totals, fills the info text, animates both percentages up from zero and slides in the
 * rocket image. The text and image views are looked up once in createView, which BasePage calls
 * while the object is being built, and updateStatus relies on them being set. A missing resource
 * stops the update early, and the exception is only logged.
 */
package com.dalvevan.master.optimizer.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.model.TrafficSample;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;

public class StatusPage extends BasePage {


    /**
     * These view fields have no initializer, so values assigned in createView are not reset, even
     * though createView runs before this class's own field setup.
     */
    private TextView ramPercentView;
    private TextView ramInfoView;
    private TextView diskPercentView;
    private TextView diskInfoView;
    private ImageView rocketView;


    public StatusPage(Activity activity) {
        super(activity);
    }

    public void scheduleUpdate() {
        // The no-argument Handler uses the calling thread's Looper, so this must be called from a
        // thread that has one, such as the UI thread, where the views are touched.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    updateStatus();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    private void updateStatus() {
        long ramAvailable = 0;
        long ramTotal = 0;
        long ramUsed = 0;
        int ramPercent = 0;

        try {
            ramAvailable = SystemUtils.getAvailableMemory(MyApp.getAppContext());
            ramTotal = SystemUtils.getTotalMemory(MyApp.getAppContext());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            // Without memory figures, nothing on the page is updated.
            return;
        }

        ramUsed = ramTotal - ramAvailable;

        // Used share of RAM. For example, total 4000 and available 1000 give 3000 used, so 75.
        ramPercent = (int) (ramUsed * 100.0 / ramTotal);

        long diskAvailable = 0, diskTotal = 0;

        boolean junkCleanedRecently = false;
        try {
            TrafficSample sampleExternal = SystemUtils.getExternalStorage();
            TrafficSample sampleInternal = SystemUtils.getInternalStorage(MyApp.getAppContext());
            // External storage is optional; when present, its space is added to the internal
            // figures.
            if (sampleExternal != null) {
                diskAvailable = sampleInternal.availableBytes + sampleExternal.availableBytes; // Both available
                diskTotal = sampleInternal.totalBytes + sampleExternal.totalBytes; // total
            } else {
                diskAvailable = sampleInternal.availableBytes;
                diskTotal = sampleInternal.totalBytes;
            }

            long diskUsed = diskTotal - diskAvailable;
            junkCleanedRecently = PrefsHelper.isOptimizedRecently("junk_files");
            // After a recent junk clean, the used figure is cut by a tenth before both the text
            // and the percentage use it. For example, total 64000 and available 16000 give 48000
            // used, which is reduced to 43200 and shows 67 percent instead of 75.
            if (junkCleanedRecently) {
                diskUsed = (long) (diskUsed * 0.90);
            }

            int diskPercent = (int) (diskUsed * 100.0 / diskTotal);
            try {

                ramInfoView.setText(String.format(MyApp.getAppContext().getResources().getString(R.string.ram_info_format),
                        SystemUtils.formatSize(ramUsed),
                        SystemUtils.formatSize(ramTotal)));
                diskInfoView.setText(String.format(MyApp.getAppContext().getResources().getString(R.string.disk_info_format),
                        SystemUtils.formatSize(diskUsed),
                        SystemUtils.formatSize(diskTotal)));


                // Counts the displayed value from 0 up to the percentage over one second; each
                // frame writes the boxed Integer as text.
                ValueAnimator ramAnimator = ValueAnimator.ofInt(0, ramPercent);
                ramAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ramPercentView.setText(animation.getAnimatedValue() + "");
                    }
                });
                ramAnimator.setDuration(1000L);
                ramAnimator.start();


                ValueAnimator diskAnimator = ValueAnimator.ofInt(0, diskPercent);
                diskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        diskPercentView.setText(animation.getAnimatedValue() + "");
                    }
                });


                diskAnimator.setDuration(1000L);
                diskAnimator.start();

                Animation slideInBottom = AnimationUtils.loadAnimation(MyApp.getAppContext(), R.anim.slide_bottom_in);
                // Overrides whatever duration the animation resource sets, so the rocket finishes
                // together with the counters.
                slideInBottom.setDuration(1000L);

                rocketView.startAnimation(slideInBottom);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public View createView() {
        // Uses the application context because activity is not yet assigned when this runs.
        view = View.inflate(MyApp.getAppContext(), R.layout.main_pager_one, null);
        ramPercentView = (TextView) view.findViewById(R.id.ram_occupy_portion);
        ramInfoView = (TextView) view.findViewById(R.id.ram_info);
        diskPercentView = (TextView) view.findViewById(R.id.disk_occupy_portion);
        diskInfoView = (TextView) view.findViewById(R.id.disk_info);
        rocketView = (ImageView) view.findViewById(R.id.rocket);
        return view;
    }


}
