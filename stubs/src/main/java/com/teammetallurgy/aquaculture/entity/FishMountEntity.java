// Stand-in for Aquaculture's FishMountEntity: only the members this mod calls.
package com.teammetallurgy.aquaculture.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

// A wall mount showing a caught fish.
public class FishMountEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public FishMountEntity(EntityType<? extends FishMountEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item.copyWithCount(1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    // The mounted item is kept by id; its components are not saved by this stand-in.
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        Identifier id = Identifier.tryParse(input.getStringOr("item", ""));
        Item kind = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        item = kind == null ? ItemStack.EMPTY : new ItemStack(kind);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!item.isEmpty()) {
            output.putString("item", String.valueOf(BuiltInRegistries.ITEM.getKey(item.getItem())));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Damage never harms the mount in this stub, while Aquaculture's fish mount can be broken
        // off by hitting it.
        return false;
    }
}
