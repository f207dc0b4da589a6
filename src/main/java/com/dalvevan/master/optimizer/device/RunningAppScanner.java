package com.dalvevan.master.optimizer.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.device.ProcessSource.ProcessRecord;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.model.UniqueIdList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for getting the list of running apps. The applications which have running processes are listed;
 * when none are found, the applications with running services are listed instead.
 */
public class RunningAppScanner {
    /**
     * Cached lazily from the application context on first use and reused by all later calls.
     */
    private static ActivityManager activityManager = null;
    private static PackageManager packageManager = null;

    /**
     * Helper method for getting reference for a specific package name.
     */
    private static UniqueIdList findAppGroup(List<UniqueIdList> processList, String packageName) {
        UniqueIdList result = null;

        try {
            for (UniqueIdList process : processList)
                if (process.name.equalsIgnoreCase(packageName)) {
                    result = process;
                    break;
                }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Scans for running processes and return a list of the ones that are launchable from the drawer.
     * @return List of launchable running processes
     */
    public static List<IconItem> getLaunchableAppEntries() {
        List<IconItem> launchableApps = new ArrayList<IconItem>();
        List<UniqueIdList> runningApps = null;

        if (packageManager == null)
            packageManager = MyApp.getAppContext().getPackageManager();

        if (activityManager == null)
            activityManager = (ActivityManager) MyApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        try {
            runningApps = collectProcessApps();
            // If no app processes are visible, apps with running services are used instead.
            if (runningApps.size() == 0)
                runningApps = collectRunningServiceApps();

            if (runningApps.size() > 0) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

                // An app with several launcher activities can be added more than once.
                for (ResolveInfo resolveInfo : resolveInfoList)
                    if (findAppGroup(runningApps, resolveInfo.activityInfo.packageName) != null) {
                        IconItem app = new IconItem();

                        app.setLabel(resolveInfo.loadLabel(packageManager).toString());
                        app.setIcon(resolveInfo.loadIcon(packageManager));
                        launchableApps.add(app);
                    }

                Collections.sort(launchableApps);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return launchableApps;
    }

    /**
     * Scans for running processes and returns a list of memory consumption for the ones that are launchable.
     * @return List of memory usage by running processes
     */
    public static List<TaskInfo> getRunningAppEntries() {
        List<TaskInfo> runningApps = new ArrayList<TaskInfo>();
        List<UniqueIdList> processApps = null;

        if (packageManager == null)
            packageManager = MyApp.getAppContext().getPackageManager();

        if (activityManager == null)
            activityManager = (ActivityManager) MyApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        try {
            processApps = collectProcessApps();
            if (processApps.size() == 0)
                processApps = collectRunningServiceApps();

            if (processApps.size() > 0) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

                for (ResolveInfo resolveInfo : resolveInfoList) {
                    UniqueIdList process = findAppGroup(processApps, resolveInfo.activityInfo.packageName);

                    if ( process != null) {
                        int[] pids = new int[process.ids.size()];
                        for (int i = 0; i < process.ids.size(); i++)
                            pids[i] = process.ids.get(i);

                        // One MemoryInfo comes back per pid, so the total sums every process of
                        // the package.
                        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                        long memorySize = 0;

                        if (memoryInfo != null) {
                            for (Debug.MemoryInfo subProcessMemInfo : memoryInfo) {
                                memorySize += subProcessMemInfo.getTotalPrivateDirty() * 1024;
                            }
                        }

                        // Apps whose summed private dirty memory is zero are omitted.
                        if (memorySize > 0) {
                            TaskInfo app = new TaskInfo();

                            app.setLabel(resolveInfo.loadLabel(packageManager).toString());
                            app.setIcon(resolveInfo.loadIcon(packageManager));
                            app.setPackageName(resolveInfo.activityInfo.packageName);
                            // The byte total goes into the size field, which the sort below uses.
                            app.setSize(memorySize);
                            app.setEnabled(true);

                            runningApps.add(app);
                        }
                    }
                }

                Collections.sort(runningApps);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return runningApps;
    }

    /**
     * Helper method for getting a list of running processes
     * @return List of running processes
     */
    private static List<UniqueIdList> collectProcessApps() {
        // LinkedHashMap keeps first-seen order and groups all pids of one package under a single
        // entry. This app's own "com.dalvevan" packages are excluded.
        Map<String, UniqueIdList> appList = new LinkedHashMap<>();

        for (ProcessRecord processRecord : ProcessSource.getRunningAppProcesses()) {
            if (processRecord.getPackageName().contains("com.dalvevan")) continue;

            UniqueIdList process = appList.get(processRecord.getPackageName());
            if (process == null) {
                process = new UniqueIdList(processRecord.getPackageName());
                appList.put(processRecord.getPackageName(), process);
            }

            process.addId(processRecord.pid);
        }

        return new ArrayList<>(appList.values());
    }

    /**
     * Helper method for getting a list of apps with running services
     * @return List of apps with running services
     */
    private static List<UniqueIdList> collectRunningServiceApps() {
        Map<String, UniqueIdList> appList = new LinkedHashMap<>();

        // At most 500 services are returned. Several services of one package fold into one entry,
        // and their pids are all added.
        for (ActivityManager.RunningServiceInfo serviceInfo: activityManager.getRunningServices(500)) {
            if (serviceInfo.service.getPackageName().contains("com.dalvevan")) continue;

            UniqueIdList process = appList.get(serviceInfo.service.getPackageName());
            if (process == null) {
                process = new UniqueIdList(serviceInfo.service.getPackageName());
                appList.put(serviceInfo.service.getPackageName(), process);
            }

            process.addId(serviceInfo.pid);
        }

        return new ArrayList<>(appList.values());
    }
}
