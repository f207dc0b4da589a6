/*
 * Extends TaskInfo with a float weight and makes AppItem lists order by weight, largest first.
 */
package com.dalvevan.master.optimizer.model;

/**
 * An app's share of battery use: the size holds the bytes it uses, the weight its percent of the
 * total. Lists sort by weight, largest first.
 */
public class AppItem extends TaskInfo {
    private float weight;

    /**
     * The weight as a whole percent, e.g. 42 for 42.0.
     */
    public int getWeight() {
        // The cast truncates: 42.9 gives 42.
        return (int) weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public int compareTo(IconItem another) {
        // Compared with a plain TaskInfo, it falls back to the size order.
        if (another instanceof AppItem) {
            return Float.compare(((AppItem) another).weight, weight);
        }
        return super.compareTo(another);
    }
}
