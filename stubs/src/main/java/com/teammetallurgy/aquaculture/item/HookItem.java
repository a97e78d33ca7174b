// Stand-in for Aquaculture's HookItem: only the members this mod calls.
package com.teammetallurgy.aquaculture.item;

import com.teammetallurgy.aquaculture.api.fishing.Hook;

import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

public class HookItem extends Item {
    @Nullable
    private final Hook hook;

    public HookItem(@Nullable Hook hook, Properties properties) {
        super(properties);
        this.hook = hook;
    }

    @Nullable
    public Hook getHookType() {
        return hook;
    }
}
