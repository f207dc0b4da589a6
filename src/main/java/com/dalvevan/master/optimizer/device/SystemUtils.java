/*
 * Static helpers covering display size and dp conversion, storage and memory figures, package and
 * Wi-Fi checks, and time-free formatting of byte counts and error codes. The app-list methods read
 * records from ProcessSource.getRunningAppProcesses and skip packages containing "com.dalvevan".
 * They then match those packages against the activities PackageManager resolves for a launcher
 * MAIN intent. Each result list is ordered by Collections.sort using the items' own ordering. The
 * class holds no fields, so every call queries the system afresh.
 */
package com.dalvevan.master.optimizer.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dalvevan.master.optimizer.device.ProcessSource.ProcessRecord;
import com.dalvevan.master.optimizer.model.IconItem;
import com.dalvevan.master.optimizer.model.TaskInfo;
import com.dalvevan.master.optimizer.model.TrafficSample;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class SystemUtils {

    /**
     * Get screen width
     *
     * @param context Context
     * @return the screen width
     */
    public static float getScreenWidth(Context context) {
        // Pixel counts come from the current display metrics and are returned as a float with no
        // rounding.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(Resources res, float dp) {
        // The added 0.5 rounds to nearest once the caller truncates to an int. Example: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0.
        return (dp * res.getDisplayMetrics().density + 0.5f);
    }

    // disk space
    public static TrafficSample getExternalStorage() {

        // Stays null unless storage is removable and mounted and StatFs does not throw
        // IllegalArgumentException.
        TrafficSample result = null;
        if (Environment.isExternalStorageRemovable()) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    long availableBlocks = stat.getAvailableBlocks();

                    result = new TrafficSample();
                    // Both totals are block counts times the block size, computed in long.
                    result.totalBytes = totalBlocks * blockSize;
                    result.availableBytes = availableBlocks * blockSize;
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return result;
    }

    public static String getErrorName(int errorCode) {
        String errorName;
        // Codes 0 to 3 map to fixed names; any other code is returned as its decimal text, so 7
        // becomes "7".
        switch (errorCode) {
            case 0:
                errorName = "internal_error";
                break;
            case 1:
                errorName = "invalid_request";
                break;
            case 2:
                errorName = "network_error";
                break;
            case 3:
                errorName = "no_fill";
                break;
            default:
                errorName = errorCode + "";
                break;
        }
        return errorName;
    }

    @SuppressWarnings("deprecation")
    public static String formatSize(long size) {
        // Thresholds are binary: 1536 gives "1.5 KB", 5,000,000 gives "4.8 MB", and 150 MiB gives
        // "150 MB". Above 100 the decimal is dropped, while exactly 100 keeps it. Negative sizes
        // fall through to the "B" branch.
        if (size >= 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f GB",
                    (float) size / (1024 * 1024 * 1024));
        } else if (size >= 1024 * 1024) {
            float result = (float) size / (1024 * 1024);
            return String.format(Locale.US,
                    result > 100 ? "%.0f MB" : "%.1f MB", result);
        } else if (size >= 1024) {
            float result = size / (float) 1024;
            return String.format(Locale.US,
                    result > 100 ? "%.0f KB" : "%.1f KB", result);
        } else {
            return String.format(Locale.US, "%d B", size);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isEmpty(CharSequence str) {
        // Null and zero-length input both count as empty.
        return str == null || str.length() == 0;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reading the package info yields "1.0" instead of an exception.
            return "1.0";
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device with no Wi-Fi NetworkInfo reports not connected.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    public static long getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] columns;
        long totalKb = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // The first meminfo line has the form "MemTotal: 3842120 kB", so after splitting on
            // whitespace, column 1 holds the kB figure.
            columns = firstLine.split("\\s+");
            totalKb += Integer.parseInt(columns[1]);// 获得系统总内存，单位KB

            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A read or parse failure leaves totalKb at 0, so the method then returns 0. Example:
        // 3842120 kB returns 3,934,330,880 bytes.
        return totalKb * 1024;// KB to bytes
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is already in bytes, so no conversion is applied.
        return outInfo.availMem;
    }

    @SuppressWarnings("deprecation")
    public static TrafficSample getInternalStorage(Context context) {
        // Same layout as getExternalStorage: the total and available bytes of the data partition.
        // Available blocks exclude blocks reserved for privileged use.
        File path = Environment.getDataDirectory();
        // There is no catch here, unlike getExternalStorage, so an IllegalArgumentException from
        // StatFs reaches the caller.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();

        TrafficSample result = new TrafficSample();
        result.totalBytes = totalBlocks * blockSize;
        result.availableBytes = availableBlocks * blockSize;
        return result;
    }

    /**
     * Lists launcher entries for running packages other than this app's own "com.dalvevan" ones. A
     * package with several launcher activities yields one entry per activity.
     */
    public static List<IconItem> getLaunchableApps(Context context) {

        List<IconItem> apps = new ArrayList<IconItem>();
        List<String> packageNames = new ArrayList<>();

        // Distinct package names are collected in first-seen order. A record that throws is
        // printed and skipped without ending the loop.
        for (ProcessRecord processRecord : ProcessSource.getRunningAppProcesses()) {
            try {
                String packageName = processRecord.getPackageName();
                if (packageName.contains("com.dalvevan")) {
                    continue;
                }
                if (!packageNames.contains(packageName)) {
                    packageNames.add(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no running packages, the launcher query is skipped and an empty list is returned.
        if (packageNames.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfoList = packageManager
                    .queryIntentActivities(mainIntent, 0);
            ResolveInfo resolveInfo = null;
            for (ListIterator<ResolveInfo> i = resolveInfoList.listIterator(); i
                    .hasNext(); ) {
                resolveInfo = i.next();
                // The filter is on package name only, so every launcher activity of a running
                // package adds its own entry.
                if (packageNames.contains(resolveInfo.activityInfo.packageName)) {
                    IconItem app = new IconItem();
                    app.setLabel(resolveInfo.loadLabel(packageManager).toString());
                    app.setIcon(resolveInfo.loadIcon(packageManager));
                    apps.add(app);
                }
            }
        }
        Collections.sort(apps);

        return apps;
    }

    public static void killBackgroundApps(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // A package with several background records is passed to killBackgroundProcesses once
            // per record. Because the try wraps the whole loop, the first exception stops all
            // remaining kills.
            for (ProcessRecord processRecord : ProcessSource.getBackgroundProcesses()) {
                am.killBackgroundProcesses(processRecord.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<TaskInfo> getRunningAppsMemory(Context context) {
        List<TaskInfo> apps = new ArrayList<TaskInfo>();
        List<String> packageNames = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Launcher package names are gathered first, so only processes of apps with a launcher
        // activity get measured.
        List<ResolveInfo> resolveInfoList = packageManager
                .queryIntentActivities(mainIntent, 0);
        for (ResolveInfo info : resolveInfoList) {
            if (!packageNames.contains(info.activityInfo.packageName))
                packageNames.add(info.activityInfo.packageName);
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessRecord processRecord : ProcessSource.getRunningAppProcesses()) {
            try {
                String packageName = processRecord.getPackageName();
                if (packageName.contains("com.dalvevan")) {
                    continue;
                }
                if (packageNames.contains(packageName)) {
                    ApplicationInfo appInfo = processRecord.getApplicationInfo(context,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    boolean contained = false;
                    // Duplicates are detected by label, not by package name. Only the first
                    // process seen for a label is measured, and two packages sharing a label yield
                    // one entry.
                    for (TaskInfo ti : apps) {
                        if (ti.getLabel().equals(
                                appInfo.loadLabel(packageManager).toString())) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        android.os.Debug.MemoryInfo[] memoryInfo = activityManager
                                .getProcessMemoryInfo(new int[]{processRecord.pid});
                        // Only this one pid is measured, and getTotalPrivateDirty is in kB.
                        // Example: 20480 kB becomes 20,971,520 bytes.
                        long memorySize = memoryInfo[0].getTotalPrivateDirty() * 1024;
                        // Processes reporting no private dirty memory are left out.
                        if (memorySize > 0) {
                            TaskInfo app = new TaskInfo();
                            app.setLabel(appInfo.loadLabel(packageManager).toString());
                            app.setIcon(appInfo.loadIcon(packageManager));
                            // The byte count is stored in the size field, which
                            // Collections.sort and callers then use.
                            app.setSize(memorySize);
                            app.setEnabled(true);
                            apps.add(app);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(apps);

        return apps;
    }

}
