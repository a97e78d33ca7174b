// Stand-in for com.galtaria.diegesis.api.client.StationView: only the members this mod calls.
package com.galtaria.diegesis.api.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

// The client's view of an open station: its scene nodes, the inventory filter, and the actions
// and sounds it was asked to send and play; each action sent goes on to the server's side of the station.
public class StationView {
    private final Identifier station;
    private final Level level;
    private final Supplier<ItemStack> held;
    private final Consumer<Action> server;
    private final long openedAt = System.nanoTime();
    private final Map<String, NodeView> nodes = new LinkedHashMap<>();
    private final List<Action> sent = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private Predicate<ItemStack> inventoryFilter = stack -> true;

    public StationView(Identifier station, Level level, Supplier<ItemStack> held, Consumer<Action> server) {
        this.station = station;
        this.level = level;
        this.held = held;
        this.server = server;
    }

    public Identifier station() {
        return station;
    }

    public Level level() {
        return level;
    }

    public ItemStack heldStack() {
        ItemStack stack = held.get();
        return stack == null ? ItemStack.EMPTY : stack;
    }

    // Seconds since the station opened.
    public float age() {
        return (System.nanoTime() - openedAt) / 1.0e9f;
    }

    public void addNode(NodeView node) {
        nodes.put(node.definition().key(), node);
    }

    public Optional<NodeView> node(String key) {
        return Optional.ofNullable(nodes.get(key));
    }

    public void setInventoryFilter(Predicate<ItemStack> filter) {
        this.inventoryFilter = filter;
    }

    public Predicate<ItemStack> inventoryFilter() {
        return inventoryFilter;
    }

    public void sendAction(String action, CompoundTag data) {
        Action sending = new Action(action, data.copy());
        sent.add(sending);
        server.accept(sending);
    }

    public List<Action> sentActions() {
        return Collections.unmodifiableList(sent);
    }

    public void playSound(SoundEvent sound, String node, float volume, float pitch) {
        sounds.add(new Sound(sound, node, volume, pitch));
    }

    public List<Sound> sounds() {
        return Collections.unmodifiableList(sounds);
    }

    // The scene point under a screen point (fractions of the screen) at the given scene depth;
    // empty while no camera looks at the scene.
    public Optional<Vector3f> screenOn(float screenX, float screenY, float depth) {
        return Optional.empty();
    }

    public record Action(String action, CompoundTag data) {}

    public record Sound(SoundEvent sound, String node, float volume, float pitch) {}
}
