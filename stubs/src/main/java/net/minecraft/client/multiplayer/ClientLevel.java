// Stand-in for net.minecraft.client.multiplayer.ClientLevel: the level as the client holds it: the blocks, time and
// weather of the server level it joined (as the server's chunk and time updates bring them), copies of the entities the
// server tracks for it, and the particles and sounds asked of it.
package net.minecraft.client.multiplayer;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final List<ParticleAsked> particles = new ArrayList<>();
    private final List<SoundPlayed> sounds = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.registryAccess());
        this.server = server;
    }

    /**
     * Read straight from the server level on each call, so changes show at once; the real
     * ClientLevel keeps its own chunks and time, updated from packets.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        return server.canSeeSky(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public boolean isRaining() {
        return server.isRaining();
    }

    @Override
    public boolean isThundering() {
        return server.isThundering();
    }

    // Kept, and made by the particle engine when a provider for its type was registered.
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Every particle reaches the engine; in Minecraft the level renderer may skip one by
        // camera distance or the particle setting.
        particles.add(new ParticleAsked(particle, new Vec3(x, y, z), new Vec3(dx, dy, dz)));
        Minecraft.getInstance().particleEngine.createParticle(particle, this, x, y, z, dx, dy, dz);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
        // Recorded only, and distanceDelay is ignored; the real level plays the sound, delayed by
        // distance when asked.
        sounds.add(new SoundPlayed(sound, new Vec3(x, y, z), volume, pitch));
    }

    public List<ParticleAsked> particlesAsked() {
        return Collections.unmodifiableList(particles);
    }

    public List<SoundPlayed> soundsPlayed() {
        return Collections.unmodifiableList(sounds);
    }

    // A packet from the server: an entity event reaches the copy of its entity, a sound is played here.
    public void handle(Object packet) {
        if (packet instanceof ClientboundEntityEventPacket event) {
            Entity entity = getEntity(event.entityId());
            if (entity != null) {
                entity.handleEntityEvent(event.eventId());
            }
        } else if (packet instanceof ClientboundSoundPacket sound) {
            playLocalSound(sound.x(), sound.y(), sound.z(), sound.sound(), sound.source(), sound.volume(), sound.pitch(), false);
        }
    }

    // What the server's tracking sends, once a tick: entities new to the client are spawned as copies (with their
    // spawn data and synched values), tracked ones get their changed values, position, rotation and motion, and
    // those gone from the server are removed. The local player is the copy of the server player it plays as; other
    // players are not tracked.
    public void receive(ServerPlayer as, LocalPlayer local) {
        // Every server entity is copied, whatever its distance; real tracking sends only those
        // within range.
        for (Entity entity : server.getAllEntities()) {
            Entity copy = getEntity(entity.getId());
            if (copy == null) {
                // Other players get no copy here; in Minecraft the server also tracks them to each
                // client.
                copy = entity == as ? local : entity instanceof Player ? null : entity.getType().create(this, EntitySpawnReason.LOAD);
                if (copy != null) {
                    spawn(entity, copy);
                }
            } else {
                update(entity, copy);
            }
        }
        for (Entity copy : getAllEntities()) {
            Entity entity = server.getEntity(copy.getId());
            if (entity == null || entity.isRemoved()) {
                copy.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        inventory(as, local);
    }

    // The player's inventory, selected slot and carried stack, as the server's container updates bring them.
    private static void inventory(ServerPlayer as, LocalPlayer local) {
        for (int slot = 0; slot < as.getInventory().getContainerSize(); slot++) {
            if (!ItemStack.matches(as.getInventory().getItem(slot), local.getInventory().getItem(slot))) {
                local.getInventory().setItem(slot, as.getInventory().getItem(slot).copy());
            }
        }
        local.getInventory().setSelectedSlot(as.getInventory().getSelectedSlot());
        if (!ItemStack.matches(as.containerMenu.getCarried(), local.containerMenu.getCarried())) {
            local.containerMenu.setCarried(as.containerMenu.getCarried().copy());
        }
    }

    private void spawn(Entity entity, Entity copy) {
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copy.snapTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        copy.setDeltaMovement(entity.getDeltaMovement());
        if (entity instanceof IEntityWithComplexSpawn complex && copy instanceof IEntityWithComplexSpawn read) {
            RegistryFriendlyByteBuf buffer = buffer();
            complex.writeSpawnData(buffer);
            read.readSpawnData(buffer);
            buffer.release();
        }
        addFreshEntity(copy);
        values(entity, copy, true);
        turn(entity, copy);
    }

    private void update(Entity entity, Entity copy) {
        values(entity, copy, false);
        if (!copy.position().equals(entity.position()) || copy.getYRot() != entity.getYRot() || copy.getXRot() != entity.getXRot()) {
            copy.moveOrInterpolateTo(entity.position(), entity.getYRot(), entity.getXRot());
        }
        if (!copy.getDeltaMovement().equals(entity.getDeltaMovement())) {
            copy.lerpMotion(entity.getDeltaMovement());
        }
        turn(entity, copy);
    }

    private void values(Entity entity, Entity copy, boolean all) {
        RegistryFriendlyByteBuf buffer = buffer();
        entity.getEntityData().pack(buffer, all);
        copy.getEntityData().unpack(buffer);
        buffer.release();
    }

    private static void turn(Entity entity, Entity copy) {
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity turned) {
            turned.yBodyRot = living.yBodyRot;
            turned.yHeadRot = living.yHeadRot;
        }
    }

    private RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
    }

    public record ParticleAsked(ParticleOptions particle, Vec3 at, Vec3 speed) {
    }

    public record SoundPlayed(SoundEvent sound, Vec3 at, float volume, float pitch) {
    }
}
