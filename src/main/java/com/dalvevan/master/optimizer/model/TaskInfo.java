/*
 * Adds a size, an on/off flag and a package name to IconItem, and orders TaskInfo lists by size
 * from largest to smallest.
 */
package com.dalvevan.master.optimizer.model;

/**
 * A list entry that can be ticked on or off. The size is the byte count the list is about, and
 * lists sort by it, largest first.
 */
public class TaskInfo extends IconItem {
    private long size;
    private boolean enabled;
    private String packageName;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int compareTo(IconItem another) {
        if (another instanceof TaskInfo) {
            // The arguments are swapped for descending order: sizes 10 and 20 give
            // Long.compare(20, 10) = 1, so the 10 sorts after the 20.
            return Long.compare(((TaskInfo) another).size, size);
        }
        return super.compareTo(another);
    }
}
