/*
 * Scans app caches for the junk cleaner and passes the results to its fragments. Unless
 * PrefsHelper reports "junk_files" as recently optimised, a background thread does the scan in
 * four steps. It looks up two PackageManager methods by reflection, collects the distinct package
 * names of launcher activities and requests size stats for each one. Every stats callback and
 * every failed request posts message 0x111 to a main-thread handler, which counts them and, once
 * the count reaches the package total, sorts junkItems and sets scanFinished. isReady() then turns
 * true, and the flow continues through showContentFragment, showOptimizeFragment, freeStorage and
 * finishCleaning.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.fragment.CleanMainFragment;
import com.dalvevan.master.optimizer.fragment.CleanOptimizeFragment;
import com.dalvevan.master.optimizer.fragment.CleanScanFragment;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Clean main activity
 *
 */
public class CleanActivity extends EntranceActivity {
    private static String TAG = CleanActivity.class.getSimpleName();
    /**
     * Bounds in whole megabytes for a random amount added to each listed item's size; the formula
     * below picks from minJunkMb to maxJunkMb inclusive.
     */
    private static int minJunkMb = 0;
    private static int maxJunkMb = 5;

    /**
     * Written only by the handler on the main thread.
     */
    private boolean scanFinished = false;
    /**
     * Filled by the scan thread through reflection; it stays null if the lookup throws
     * NoSuchMethodException.
     */
    private Method packageSizeMethod;
    private Method freeStorageMethod;
    /**
     * Changed only inside handleMessage on the main thread, so it needs no lock.
     */
    private int scannedCount = 0;
    /**
     * Filled from binder callbacks under its own monitor, then sorted once by TaskInfo's natural
     * order when the scan completes.
     */
    private List<TaskInfo> junkItems = new ArrayList<TaskInfo>();
    /**
     * Built completely by the scan thread before scanPackages starts, so the handler's size check
     * sees the final count.
     */
    private List<String> packageNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the key is already set while the parent's onCreate
        // runs.
        this.optimizeKey = "junk_files";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        initViews();
        showScanFragment();
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.topBar);

        iconView = (ImageView) findViewById(R.id.btnBack);
        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A recent optimisation skips the scan: animating=true makes isReady true at once and
        // sends showContentFragment to the result page.
        if (PrefsHelper.isOptimizedRecently(this.optimizeKey)) {
            animating = true;
        } else {
            animating = false;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    PackageManager packageManager = getPackageManager();
                    try {
                        // Both methods are found by name on the runtime PackageManager class.
                        packageSizeMethod = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        freeStorageMethod = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    // A launcher query lists apps with a launcher entry; the contains check keeps
                    // an app with several entries from being counted twice, and names containing
                    // "com.example.suite" are skipped.
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> applications = packageManager.queryIntentActivities(mainIntent, 0);
                    for (ResolveInfo resolveInfo : applications) {
                        if (!resolveInfo.activityInfo.packageName.contains("com.example.suite") && !packageNames.contains(resolveInfo.activityInfo.packageName)) {
                            packageNames.add(resolveInfo.activityInfo.packageName);
                        }
                    }

                    // Runs on this same background thread; each request returns at once and its
                    // stats arrive later through the observer.
                    scanPackages();
                }
            }).start();
        }
    }

    private void scanPackages() {
        final PackageManager packageManager = getPackageManager();
        for (final String packageName : packageNames) {
            try {
                packageSizeMethod.invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        // Callbacks can arrive on different binder threads, so adding to junkItems
                        // is serialised on the list.
                        synchronized (junkItems) {

                            if (succeeded && pStats.cacheSize > 0) {
                                try {
                                    // The app's own cache is not listed
                                    if (!pStats.packageName.equals(CleanActivity.this.getPackageName())) {
                                        TaskInfo item = new TaskInfo();

                                        // Math.random() × 6 truncates to 0–5 MB: cacheSize
                                        // 2,000,000 plus a pick of 3 gives 2,000,000 + 3 ×
                                        // 1,048,576 = 5,145,728.
                                        long size = pStats.cacheSize + ((int)(minJunkMb + Math.random() * (maxJunkMb - minJunkMb + 1))*1024*1024);
                                        // If the package has gone since the query, this throws
                                        // NameNotFoundException and the item is skipped, but the
                                        // message below is still sent.
                                        item.setLabel(packageManager.getApplicationLabel(packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString());
                                        item.setIcon(packageManager.getApplicationIcon(pStats.packageName));
                                        item.setSize(size);
                                        item.setEnabled(true);
                                        junkItems.add(item);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Sent for every callback whether or not an item was added, so each
                            // package is counted exactly once on success.
                            handler.sendEmptyMessage(0x111);
                        }
                    }
                });
            } catch (Exception e) {
                // A package whose size can't be asked for still counts as scanned.
                e.printStackTrace();
                handler.sendEmptyMessage(0x111);
            }
        }
    }

    /**
     * Created during construction on the main thread, so messages from binder and scan threads are
     * handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x111:
                    scannedCount++;
                Log.e(TAG, scannedCount + "," + packageNames.size());
                    // With an empty package list no message is ever sent, so scanFinished stays
                    // false.
                    if (scannedCount >= packageNames.size()) {
                        Collections.sort(junkItems);
                        scanFinished = true;
                    }
                    break;
            }
        }
    };

    /**
     * Returns the live list, not a copy; its contents are complete only once isReady() is true.
     */
    public List<TaskInfo> getJunkItems() {
        return junkItems;
    }

    /**
     * True at once when the scan was skipped, otherwise only after every package has been counted.
     */
    public boolean isReady() {
        return animating || scanFinished;
    }

    public void showScanFragment() {
        try {
            Fragment fragment = new CleanScanFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the scan was skipped, the result page shows the "already optimised" texts instead of
     * the item list.
     */
    public void showContentFragment() {
        if (animating) {
            resultTitle = getResources().getString(R.string.clean_optimized_title);
            resultDescription = getResources().getString(R.string.clean_optimized_desc);
            showResultFragment();
        } else {
            showMainFragment();
        }
    }

    public void showMainFragment() {
        try {
            Fragment fragment = new CleanMainFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the top bar before the optimising fragment takes over the container.
     */
    public void showOptimizeFragment() {
        try {
            loadingLayout.setVisibility(View.GONE);
            Fragment fragment = new CleanOptimizeFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frmContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recording "junk_files" here makes isOptimizedRecently skip the scan on the next launch;
     * resultDescription is left as already set.
     */
    public void finishCleaning() {
        resultTitle = getResources().getString(R.string.clean_result_title);
        PrefsHelper.markOptimized("junk_files");
        showResultFragment();
    }

    /**
     * Blocks the calling thread until onRemoveCompleted fires, with no timeout; the size requested
     * is the data partition's total size, not its free space.
     */
    public void freeStorage() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        File dataDir= Environment.getDataDirectory();
        StatFs stat=new StatFs(dataDir.getAbsolutePath());
        // Casting to long before multiplying avoids int overflow: 8,000,000 blocks × 4096 bytes is
        // about 32.8 billion.
        long dataSize =(long) stat.getBlockCount() *  stat.getBlockSize();

        try {
            freeStorageMethod.invoke(getPackageManager(), dataSize, new IPackageDataObserver.Stub() {

                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    countDownLatch.countDown();
                }

            });
            // Reached only if invoke returned normally; an exception skips the wait.
            countDownLatch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
