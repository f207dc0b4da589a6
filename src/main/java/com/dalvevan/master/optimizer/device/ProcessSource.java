/*
 * Turns the system's list of running app processes into ProcessRecord objects and filters them
 * down to background ones. getBackgroundProcesses builds on getRunningAppProcesses, and each
 * record can look up its package's ApplicationInfo through the package manager. Both methods build
 * a new list on each call, empty when the system reports nothing.
 */
package com.dalvevan.master.optimizer.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dalvevan.master.optimizer.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running app processes through the ActivityManager of the app context.
 */
public class ProcessSource {

    public static List<ProcessRecord> getRunningAppProcesses() {
        List<ProcessRecord> records = new ArrayList<ProcessRecord>();
        ActivityManager activityManager = (ActivityManager) MyApp.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses returns null when no process is running.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                records.add(new ProcessRecord(info));
            }
        }
        return records;
    }

    /**
     * The running processes that are neither in the foreground nor visible.
     */
    public static List<ProcessRecord> getBackgroundProcesses() {
        List<ProcessRecord> records = new ArrayList<ProcessRecord>();
        for (ProcessRecord record : getRunningAppProcesses()) {
            // Keeps every importance level other than foreground and visible, so service, cached
            // and empty processes all count as background.
            if (record.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && record.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * One running process: its pid and the package it belongs to.
     */
    public static class ProcessRecord {
        public int pid;
        private String processName;
        private String[] pkgList;
        private int importance;

        /**
         * Takes the pid, name, package list and importance once, at construction; a record never
         * refreshes them.
         */
        ProcessRecord(ActivityManager.RunningAppProcessInfo info) {
            pid = info.pid;
            processName = info.processName;
            pkgList = info.pkgList;
            importance = info.importance;
        }

        /**
         * The first package loaded in the process, or the process name when the list is empty.
         */
        public String getPackageName() {
            if (pkgList != null && pkgList.length > 0) {
                return pkgList[0];
            }
            return processName;
        }

        public ApplicationInfo getApplicationInfo(Context context, int flags)
                throws PackageManager.NameNotFoundException {
            // Uses getPackageName(), so when the fallback process name is not an installed
            // package, the lookup throws NameNotFoundException.
            return context.getPackageManager().getApplicationInfo(getPackageName(), flags);
        }
    }
}
