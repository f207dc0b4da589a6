/*
 * Collects battery figures through setters for the charge lock screen; of these, only the two
 * capacities are read back here, through getPercent.
 */
package com.dalvevan.master.optimizer.model;

/**
 * The battery state shown on the charge lock screen. Capacities are in mAh.
 */
public class UsageStats {
    private int plugType;
    private int capacity;
    private int remainingCapacity;
    private int hoursLeft;
    private int minutesLeft;
    private String health;
    private int temperature;
    private String voltage;
    private int status;

    public void setPlugType(int plugType) {
        this.plugType = plugType;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setRemainingCapacity(int remainingCapacity) {
        this.remainingCapacity = remainingCapacity;
    }

    public void setHoursLeft(int hoursLeft) {
        this.hoursLeft = hoursLeft;
    }

    public void setMinutesLeft(int minutesLeft) {
        this.minutesLeft = minutesLeft;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Remaining capacity as a whole percent of the capacity, e.g. 1500 of 3000 gives 50.
     */
    public int getPercent() {
        // Integer division truncates, so 2999 of 3000 gives 99, and 100 comes only when the
        // remaining capacity reaches the full capacity. A capacity of 0 throws
        // ArithmeticException, so the capacity must be set first.
        return remainingCapacity * 100 / capacity;
    }
}
