// Stand-in for Minecraft's DamageSource: a damage type plus the entities behind the damage.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public @Nullable Entity getEntity() {
        return causingEntity;
    }

    public @Nullable Entity getDirectEntity() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
