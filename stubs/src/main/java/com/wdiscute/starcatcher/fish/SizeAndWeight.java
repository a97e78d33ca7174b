// Stand-in for Starcatcher's SizeAndWeight: only the members this mod calls.
package com.wdiscute.starcatcher.fish;

// A fish entry's size (cm) and weight (g): average and deviation.
public record SizeAndWeight(float sizeAverage, float sizeDeviation, float weightAverage, float weightDeviation) {
    // Percentile 50 is the average size, 0 and 100 one deviation below and above.
    public float getSizeForPercentile(float percentile) {
        return sizeAverage + sizeDeviation * (percentile - 50f) / 50f;
    }
}
