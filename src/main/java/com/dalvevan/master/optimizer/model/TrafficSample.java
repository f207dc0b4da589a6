/*
 * Plain holder for a volume's total and available byte counts.
 */
package com.dalvevan.master.optimizer.model;

/**
 * The total and the available bytes of a storage volume.
 */
public class TrafficSample {
    public long totalBytes;
    public long availableBytes;
}
