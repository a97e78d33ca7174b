// Stand-in for Tide's SizeData: only the members this mod calls.
package com.li64.tide.data.fishing;

import java.util.Optional;

// A fish's lengths in centimetres: its typical range and the records.
public record SizeData(double typicalLowCm, double typicalHighCm, Optional<Double> recordLowCm, double recordHighCm) {}
