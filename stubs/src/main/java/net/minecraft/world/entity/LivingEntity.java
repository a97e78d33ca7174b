// Stand-in for net.minecraft.world.entity.LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity implements ItemOwner {
    // Ticks a dead body stays before it is removed.
    private static final int DEATH_TICKS = 20;

    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int deathTime;
    private float speed;
    private float health = 20.0F;
    private boolean dead;
    @Nullable
    private DamageSource lastDamageSource;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
    }

    /**
     * Nothing is read or saved here; Minecraft keeps health, effects and equipment.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public LivingEntity asLivingEntity() {
        return this;
    }

    // ---- ticking ----

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        if (dead) {
            if (++deathTime >= DEATH_TICKS && !isRemoved()) remove(RemovalReason.KILLED);
            return;
        }
        // A client copy is moved by what its server sends, so only the server runs the body's AI and travel.
        if (!level().isClientSide()) aiStep();
    }

    public void aiStep() {
        travel(new Vec3(0, 0, speed));
    }

    // Pushes the body ahead by its forward input (its speed), moves it, and slows it: water drags, air lets it fall.
    public void travel(Vec3 input) {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        Vec3 push = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw)).scale(input.z * 0.02);
        setDeltaMovement(getDeltaMovement().add(push));
        move(MoverType.SELF, getDeltaMovement());
        if (isInWater()) {
            setDeltaMovement(getDeltaMovement().scale(0.9));
        } else {
            // On ground Minecraft also multiplies by the underfoot block's friction; here
            // horizontal drag is always 0.91.
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x * 0.91, (motion.y - 0.08) * 0.98, motion.z * 0.91);
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // Nothing modifies attributes yet, so each stands at its default.
    public double getAttributeValue(Attribute attribute) {
        return attribute.defaultValue();
    }

    // ---- rotation ----

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // ---- health ----

    @Override
    public boolean isAlive() {
        return super.isAlive() && !dead;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    // The damage is first offered to listeners, who may cancel it.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (dead || damage <= 0) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) return false;
        lastDamageSource = source;
        health = Math.max(0.0F, health - damage);
        if (health <= 0) die(source);
        return true;
    }

    /**
     * Unlike NeoForge, no death event is posted and no experience dropped.
     */
    public void die(DamageSource source) {
        dead = true;
        lastDamageSource = source;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    // Rolls the body's loot table (entities/<type>) into item entities where it died; listeners of the drops
    // event may change them or cancel them all.
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootParams.Builder params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position());
        if (source.getEntity() != null) params.withParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity());
        List<ItemEntity> drops = new ArrayList<>();
        level.getServer().reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                getType().id().withPrefix("entities/"))).getRandomItems(params.create(LootContextParamSets.EMPTY))
                .forEach(stack -> drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack)));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) {
            drops.forEach(level::addFreshEntity);
        }
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean removeAllEffects() {
        boolean had = !activeEffects.isEmpty();
        activeEffects.clear();
        return had;
    }

    // ---- hands and equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    // Which arm leads is a client option; with none chosen it is the right.
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---- using an item ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    // No arm swings without the client, so the swing is always at rest.
    public float getSwingAnimation(float partialTick) {
        return 0.0F;
    }

    // ---- sight ----

    // Whether nothing solid lies between this one's eyes and the other's.
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .getType() == HitResult.Type.MISS;
    }
}
