// Stand-in for Tide's TideServerConfig: only the members this mod calls.
package com.li64.tide.config;

public class TideServerConfig {
    public final Items items = new Items();

    public static class Items {
        // Whether caught fish keep their length on the item: always, only while logged, or never.
        public SizeMode fishItemSizes = SizeMode.ALWAYS;

        public enum SizeMode {
            ALWAYS,
            JOURNAL,
            NEVER
        }
    }
}
