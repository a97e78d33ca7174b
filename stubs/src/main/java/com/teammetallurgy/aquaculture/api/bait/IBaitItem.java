// Stand-in for Aquaculture's IBaitItem: only the members this mod calls.
package com.teammetallurgy.aquaculture.api.bait;

public interface IBaitItem {
    // How much the bait shortens the wait for a bite.
    int getLureSpeedModifier();
}
