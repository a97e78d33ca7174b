// Stand-in for Tide's TimeOfDayCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;
import com.li64.tide.util.TideUtils;

import java.util.List;

// Bites only within its time-of-day ranges, in ticks 0-23999.
public class TimeOfDayCondition implements FishingCondition {
    private final List<Range> ranges;

    public TimeOfDayCondition(List<Range> ranges) {
        this.ranges = List.copyOf(ranges);
    }

    public List<Range> getRanges() {
        return ranges;
    }

    @Override
    public boolean test(FishingContext context) {
        long time = TideUtils.getTimeOfDay(context.level());
        return ranges.stream().anyMatch(range -> range.contains(time));
    }

    // A range whose start is past its end wraps past midnight.
    public record Range(long start, long end) {
        public boolean contains(long time) {
            return start <= end ? time >= start && time <= end : time >= start || time <= end;
        }
    }
}
