package com.dalvevan.master.optimizer.model;

/**
 * A list entry that can be ticked on or off. The timestamp holds the number the list is about
 * (the callers keep a byte count in it), and lists sort by it, largest first.
 */
public class TaskInfo extends IconItem {
    private long timestamp;
    private boolean enabled;
    private String packageName;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
            return Long.compare(((TaskInfo) another).timestamp, timestamp);
        }
        return super.compareTo(another);
    }
}
