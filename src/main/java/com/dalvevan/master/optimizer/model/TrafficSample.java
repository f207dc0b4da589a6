package com.dalvevan.master.optimizer.model;

/**
 * A pair of byte counts. For storage, txBytes holds the total and rxBytes the available bytes.
 */
public class TrafficSample {
    public long txBytes;
    public long rxBytes;
}
