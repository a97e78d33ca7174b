// Stand-in for net.minecraft.world.entity.player.Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.util.Prediction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    // Every message sent to this player, oldest first: chat and overlay alike.
    private final List<Component> messages = new ArrayList<>();
    // The ones of them shown on the action bar.
    private final List<Component> overlays = new ArrayList<>();
    public final InventoryMenu inventoryMenu;
    // The menu open now; the inventory's own when no other is open.
    public AbstractContainerMenu containerMenu;
    @Nullable
    public FishingHook fishing;
    public int totalExperience;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    public abstract GameType gameMode();

    // NeoForge's player tick events wrap each tick.
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // A player is moved by its client, not by the level's ticks.
    @Override
    public void aiStep() {
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    // The server's game mode sets the abilities when it changes (a creative player builds instantly).
    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public boolean isSpectator() {
        return gameMode() == GameType.SPECTATOR;
    }

    public boolean isCreative() {
        return gameMode() == GameType.CREATIVE;
    }

    // Which skin layers show is a client setting; with none made, every part shows.
    public boolean isModelPartShown(PlayerModelPart part) {
        return true;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // One point of luck per level of the luck effect.
    public float getLuck() {
        // Read from the luck effect alone, unlike Minecraft, which returns the luck attribute, so
        // unluck and any other luck modifiers count for nothing here.
        MobEffectInstance luck = getEffect(MobEffects.LUCK);
        return luck == null ? 0.0F : luck.getAmplifier() + 1;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getEquipped(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setEquipped(slot, stack);
    }

    public void awardStat(Identifier stat, int amount) {
        awardStat(Stats.CUSTOM.get(stat), amount);
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    // Only a server player keeps statistics; see ServerPlayer.
    public void awardStat(Stat<?> stat, int amount) {
    }

    /**
     * Only the total changes, floored at zero; Minecraft's player also advances its level, its
     * progress bar and its score.
     */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
    }

    // Throws the stack out ahead of the player's eyes (or scattered, when randomly) into the level.
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        // No pickup delay or thrower is set and the prediction is ignored, while Minecraft's drop
        // gives the thrown item a pickup delay.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        Vec3 throwing = randomly
                ? new Vec3(random.nextFloat() - 0.5, 0.2, random.nextFloat() - 0.5).scale(0.5)
                : getLookAngle().scale(0.3).add(0, 0.1, 0);
        item.setDeltaMovement(throwing);
        level().addFreshEntity(item);
        return item;
    }

    // ---- messages ----

    public void displayClientMessage(Component message, boolean overlay) {
        // Kept for reading back through messages() and overlayMessages(), which Minecraft's Player
        // does not have.
        messages.add(message);
        if (overlay) {
            overlays.add(message);
        }
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public List<Component> messages() {
        return messages;
    }

    public List<Component> overlayMessages() {
        return overlays;
    }
}
