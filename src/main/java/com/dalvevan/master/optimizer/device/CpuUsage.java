/*
 * Measures overall CPU load by reading the aggregate line of /proc/stat twice and comparing how
 * much each counter grew. getCpuUsage drives the two reads through readCpuTimes and blocks its
 * caller for the pause between them.
 */
package com.dalvevan.master.optimizer.device;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU load read from the first ("cpu") line of /proc/stat.
 */
public class CpuUsage {

    /**
     * Takes two samples of /proc/stat 360 ms apart and returns the busy share of the time between
     * them in percent. Returns 0 when /proc/stat can't be read.
     */
    public static float getCpuUsage() {
        try {
            long[] first = readCpuTimes();
            // The counters are cumulative since boot, so only their growth across this pause
            // reflects current load; the calling thread sleeps for it.
            Thread.sleep(360);
            long[] second = readCpuTimes();

            long idle = second[0] - first[0];
            long total = second[1] - first[1];
            // Example: idle grows by 70 and total by 100 jiffies, giving (100 - 70) * 100 / 100 =
            // 30 percent; a zero total falls through to 0 instead of dividing by zero.
            if (total > 0) {
                return (total - idle) * 100f / total;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns {idle, total} jiffies, where idle counts the idle and iowait columns.
     */
    private static long[] readCpuTimes() throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
        try {
            // Column 0 is the "cpu" label, so the counters start at index 1.
            String[] columns = reader.readLine().trim().split("\\s+");
            // user, nice, system, idle, iowait, irq, softirq, steal; the guest columns that may
            // follow are already counted in user and nice.
            long total = 0;
            for (int i = 1; i < columns.length && i <= 8; i++) {
                total += Long.parseLong(columns[i]);
            }
            long idle = Long.parseLong(columns[4]);
            if (columns.length > 5) {
                idle += Long.parseLong(columns[5]);
            }
            return new long[]{idle, total};
        } finally {
            reader.close();
        }
    }
}
