package com.galtaria.handson_fishing.client.station;

import com.galtaria.diegesis.api.client.NodeView;
import com.galtaria.diegesis.api.client.StationBehavior;
import com.galtaria.diegesis.api.client.StationView;
import com.galtaria.diegesis.api.scene.Visual;
import com.galtaria.diegesis.api.state.SlotStorage;
import com.galtaria.diegesis.api.state.StationState;
import com.galtaria.handson_fishing.client.rod.RodAssets;
import com.galtaria.handson_fishing.client.rod.SceneMotion;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.BlankMaterials;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.FloatItem;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.SpoonItem;
import com.galtaria.handson_fishing.rod.Tackle;
import com.galtaria.handson_fishing.station.RodSlots;
import com.galtaria.handson_fishing.station.RodStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The rod station's client side: shows, places and fades the rod's part
 * nodes, previews where a carried part goes, and plays the install sounds.
 */
public final class RodBehavior implements StationBehavior {
    // rod-model pixels below the tip: the hook hangs lower while a float
    // rides the line, and the bait sits one pixel under the hook
    private static final float HOOK_UNDER_FLOAT = 5.04f;
    private static final float HOOK_UNDER_TIP = 3.36f;
    private static final float BAIT_UNDER_EYE = 1f;

    // ghost alpha breathes between these fractions on a 2.6 second cycle
    private static final float BREATH_LOW = 0.1f, BREATH_PEAK = 0.4f;
    private static final float BREATH = 2.6f;
    private static final int SHADER_CUT = 26;
    // the rod tip in rod-model pixels
    private static final Vector3fc TIP = new Vector3f(0f, 15.32f, -0.62f);
    // where the reel sits on the rod, in rod-model pixels
    private static final Vector3fc REEL_AT = new Vector3f(0f, -3.5f, -4f);
    // offset that carries a reel-less line from the reel seat up to the tip
    private static final Vector3fc LINE_TO_TIP = new Vector3f(TIP).sub(REEL_AT);

    /**
     * NaN means the crank is not turning, so the first reading after a pause only sets the
     * baseline.
     */
    private float lastClick = Float.NaN; // last degrees the reel clicked at

    private static final float FADE_TIME = 0.25f;
    private static final float PITCH_SPREAD = 0.05f;
    private static final float HOME_TIME = 0.38f, HOME_ARC = 3f;
    private static final int HOMES = 4;
    private static final float HOME_DROP = 10f;
    private static final float RATCHET = 45f; // crank degrees per reel click
    private static final float SWING_FLOAT = 14f, SWING_HOOK = 8f, SWING_BAIT = 5f;

    // places of the rod's parts, indexing parts() and PLACE_NODES
    private static final int REEL = 0;
    private static final int LINE = 1;
    private static final int HOOK = 2;
    private static final int BOBBER = 3;
    private static final int BAIT = 4;
    private static final int LURE = 5;

    // rod-model pixels below the tip for the lure, the bobber and the ghosts
    private static final float LURE_UNDER = 3.45f;
    private static final float BOBBER_UNDER = 3.15f;
    private static final float FLOAT_UNDER = 2.1f;

    /**
     * The rod being built, shared statically; timestamped so it lapses a
     * second after the last frame or update.
     */
    private static ItemStack building = ItemStack.EMPTY;
    private static long buildingAt;
    @Nullable
    private static Screen buildingScreen;

    /** Part items last seen, indexed by place; null resets the diff baseline. */
    private Item[] seen;

    private boolean bobberOn;
    /**
     * Seconds left in each hop; a slot at 0 or below is free.
     */
    private final float[] homeLeft = new float[HOMES];
    private final List<Later> later = new ArrayList<>();
    private final Map<String, Float> fades = new HashMap<>();
    /**
     * Starts at the scene's default tip until hang() reads the rod node.
     */
    private final Vector3f tip = new Vector3f(RodScene.TIP_X, RodScene.TIP_Y, RodScene.TIP_Z);
    /**
     * Scene units per rod-model pixel relative to RodScene.SCALE, set each frame by hang().
     */
    private float size = 1f;

    @Override
    public void onSceneReady(StationView view) {
        // a rebuilt scene lost its node states, so the diff baseline resets
        // and the next update re-asserts the state from the rod
        seen = null;
        // Ghost alphas restart from zero and fade in again.
        fades.clear();
        update(view);
    }

    @Override
    public void onOpen(StationView view) {
        view.setInventoryFilter(stack -> usable(view.heldStack(), stack));
        seen = null;
    }

    @Override
    public void onClose(StationView view) {
        // Cleared at once, so screen() goes null without waiting out the one-second lapse.
        building = ItemStack.EMPTY;
        buildingScreen = null;
    }

    @Nullable
    public static Screen screen() {
        // only while a rod is being built
        return building().isEmpty() ? null : buildingScreen;
    }

    /** The rod being built, or empty once no frame or update ran for a second. */
    public static ItemStack building() {
        // The rod lapses 1000 ms after the last frame or update stamped it, so a closed station
        // stops reporting it within a second.
        return System.currentTimeMillis() - buildingAt > 1000 ? ItemStack.EMPTY : building;
    }

    @Override
    public void onStateChanged(StationView view, StationState.Changes changes) {
        update(view);
    }

    @Override
    public void tick(StationView view) {
        update(view);
    }

    @Override
    public void frame(StationView view, float dt) {
        buildingAt = System.currentTimeMillis();
        buildingScreen = Minecraft.getInstance().gui.screen();
        hang(view);
        preview(view, dt);
        ratchet(view);
        // Walks backwards so remove(i) does not skip the entry that slides into index i.
        for (int i = later.size() - 1; i >= 0; i--) {
            Later later = this.later.get(i);
            later.left -= dt;
            if (later.left <= 0f) {
                this.later.remove(i);
                play(view, later.sound, later.place, later.volume, later.pitch);
            }
        }
        for (int i = 0; i < HOMES; i++)
            if (homeLeft[i] > 0f && (homeLeft[i] -= dt) <= 0f)
                visible(view, "home_" + i, false); // hop finished: hidden again
    }

    @Override
    public boolean onItemClick(StationView view, String key, ItemStack carried, int button, boolean shift) {
        // a click on the blank or the rod with an installable stack installs it
        if (("blank".equals(key) || "rod".equals(key)) && installs(view.heldStack(), carried)) {
            view.sendAction("install", new CompoundTag());
            SceneMotion.swing(SWING_HOOK);
            return true;
        }
        int dyed = dyes(view.heldStack(), key, carried);
        if (dyed >= 0) {
            CompoundTag data = new CompoundTag();
            data.putInt("part", dyed);
            view.sendAction("dye", data);
            // a dyed bobber sets the rod swinging
            if (dyed == RodSlots.BOBBER) SceneMotion.swing(SWING_BAIT);
            return true;
        }
        return false;
    }

    /**
     * Shows the part nodes that match the held rod and diffs its parts
     * against the last seen ones.
     */
    private void update(StationView view) {
        ItemStack rod = view.heldStack();
        if (rod.isEmpty()) return;
        building = rod;
        buildingAt = System.currentTimeMillis();
        RodTackle slots = RodTackle.slots(rod);
        boolean hasReel = RodData.reelKind(rod) != null;
        // tackle slots: 0 hook, 1 bait, 2 line, 3 float
        boolean hasLine = !slots.getStackInSlot(RodTackle.LINE).isEmpty();
        boolean hasHook = !slots.getStackInSlot(RodTackle.HOOK).isEmpty();
        boolean hasBobber = !slots.getStackInSlot(RodTackle.BOBBER).isEmpty();
        // a spoon replaces the hook, float and bait visuals
        boolean hasSpoon = RodData.hasLure(rod);
        visible(view, "hook", hasLine && hasHook && !hasSpoon);
        visible(view, "bobber", hasLine && hasBobber && !hasSpoon);
        visible(view, "bait", hasHook && !hasSpoon);
        visible(view, "lure", RodSlots.lureCarrierOn(rod));
        visible(view, "blank", installs(rod, carried())); // shown while the carried stack installs
        // hookUnder() reads this, so the hook and bait drop lower on the frames after a float
        // arrives.
        bobberOn = hasBobber;

        // Runs after bobberOn is set, so hops start from the hook's current depth.
        changes(view, rod, slots);
    }

    /**
     * The preview: ghosts of missing parts breathe in where the carried
     * stack would go, or everywhere with an empty cursor, and part nodes are
     * enabled where the carried stack can be placed or dyed.
     */
    private void preview(StationView view, float dt) {
        ItemStack rod = view.heldStack();
        if (rod.isEmpty()) return;
        RodTackle slots = RodTackle.slots(rod);
        boolean hasReel = RodData.reelKind(rod) != null;
        boolean hasLine = !slots.getStackInSlot(RodTackle.LINE).isEmpty();
        boolean hasHook = !slots.getStackInSlot(RodTackle.HOOK).isEmpty();
        boolean hasBobber = !slots.getStackInSlot(RodTackle.BOBBER).isEmpty();
        ItemStack carried = carried();
        int target = goesTo(rod, carried);
        boolean holding = !carried.isEmpty();
        // Rises from 0 to 1 and back over each BREATH seconds.
        float breath = 0.5f - 0.5f * Mth.cos(view.age() * (float) Math.PI * 2f / BREATH);
        // Worked example: at the trough this gives round(0.1 * 255) = 26, lifted to the floor of
        // 28. At the peak it gives 0.4 * 255 = 102.
        int alpha = Math.max(28, Math.round((BREATH_LOW + (BREATH_PEAK - BREATH_LOW) * breath) * 255f));
        // With an empty cursor every missing part's ghost shows; with a carried stack only the
        // ghost of its target does.
        float reelShown = ghost(view, "reel_ghost", !hasReel && (!holding || target == REEL), alpha, dt);
        // the crank is its own node and follows the reel ghost's alpha
        view.node("reel_ghost_crank").ifPresent(crank -> crank.setTint((Math.round(reelShown) << 24) | 0xFFFFFF));
        ghost(view, "coil_ghost", hasReel && !hasLine && (!holding || target == LINE), alpha, dt);
        ghost(view, "knot_ghost", !hasReel && !hasLine && (!holding || target == LINE), alpha, dt);
        // no float or hook is offered while a spoon rides the line
        boolean hasSpoon = RodData.hasLure(rod);
        ghost(view, "float_ghost", hasLine && !hasBobber && !hasSpoon && (!holding || target == BOBBER), alpha, dt);
        ghost(view, "hook_ghost", hasLine && !hasHook && !hasSpoon && (!holding || target == HOOK), alpha, dt);
        // goesTo() returns LURE only for a carried stack, so this ghost never shows with an empty
        // cursor.
        ghost(view, "lure_ghost", target == LURE, alpha, dt);

        SlotStorage tackle = RodSlots.tackle(rod);
        // a carried dye also enables the dyeable parts already on the rod
        boolean dyeHeld = carried.getItem() instanceof DyeItem;
        // With an empty cursor only the parts already on the rod stay enabled.
        enabled(view, "line", holding ? tackle.mayPlace(RodSlots.LINE, carried) || (dyeHeld && hasLine) : hasLine);
        enabled(view, "hook", holding ? tackle.mayPlace(RodSlots.HOOK, carried) : hasHook);
        enabled(view, "bobber", holding ? tackle.mayPlace(RodSlots.BOBBER, carried) || (dyeHeld && hasBobber) : hasBobber);
        enabled(view, "bait", holding ? tackle.mayPlace(RodSlots.BAIT, carried) : !tackle.get(RodSlots.BAIT).isEmpty());
        enabled(view, "lure", holding
            ? (RodSlots.lure(rod).mayPlace(0, carried) && !hasSpoon) || (dyeHeld && hasSpoon) : hasSpoon);

        // the ghosts take the model of the part they preview
        if (target == REEL) {
            String kind = reelKind(carried);
            model(view, "reel_ghost", RodAssets.reel(kind));
            model(view, "reel_ghost_crank", RodAssets.crank(kind));
        } else if (!holding && faint("reel_ghost")) {
            // with an empty cursor the ghost falls back to the default model
            model(view, "reel_ghost", RodAssets.reel("wooden"));
            model(view, "reel_ghost_crank", RodAssets.crank("wooden"));
        }
        HookKind hook = Tackle.hook(carried);
        // A hook kind without a model keeps whatever model the ghost had.
        if (target == HOOK && RodAssets.HOOKS.contains(hook.name()))
            model(view, "hook_ghost", RodAssets.hook(hook.name()));
        else if (!holding && faint("hook_ghost"))
            model(view, "hook_ghost", RodAssets.hook("iron"));
        if (target == BOBBER)
            model(view, "float_ghost", RodAssets.floatModel(FloatItem.kindOf(carried)));
        else if (!holding && faint("float_ghost"))
            model(view, "float_ghost", RodAssets.floatModel("aquaculture"));
        String metal = SpoonItem.metalOf(carried);
        if (target == LURE && metal != null && RodAssets.SPOONS.contains(metal))
            model(view, "lure_ghost", RodAssets.spoon(metal));
    }

    // install feedback: each arriving part plays its own sound and rod
    // motion, removed parts hop away, and the rod becoming ready chimes

    /** Pitches of the chime chord played when the rod becomes ready. */
    private static final float[] CHORD = {1f, 1.26f, 1.5f};
    private static final float CHORD_STEP = 0.07f; // delay between chord notes

    /** A sound waiting out its delay. */
    private static final class Later {
        final SoundEvent sound;
        final int place;
        final float volume, pitch;
        float left;

        Later(SoundEvent sound, int place, float volume, float pitch, float left) {
            this.sound = sound;
            this.place = place;
            this.volume = volume;
            this.pitch = pitch;
            this.left = left;
        }
    }

    /** Diffs the rod's parts against the last seen ones and reacts to each change. */
    private void changes(StationView view, ItemStack rod, RodTackle slots) {
        Item[] now = parts(rod, slots);
        Item[] before = seen;
        seen = now;
        // The first diff after a reset only records a baseline, so parts already on the rod play
        // no sounds.
        if (before == null) return;
        // Chimes only on the frame the rod turns ready. The notes play at pitches 1, 1.26 and 1.5
        // after 0.12, 0.19 and 0.26 s, at place -1, which is the "rod" node.
        if (ready(now) && !ready(before)) {
            for (int note = 0; note < CHORD.length; note++)
                later.add(new Later(SoundEvents.NOTE_BLOCK_CHIME.value(), -1, 0.14f, CHORD[note],
                    0.12f + note * CHORD_STEP));
        }
        ItemStack carried = carried();
        int home = 0;
        // A reel that comes off never hops.
        for (int place = 0; place < now.length; place++) {
            if (before[place] == null && now[place] != null) {
                putOn(view, rod, place);
            } else if (before[place] != null && now[place] == null && place != REEL) {
                // The line unwinds only if the reel is still on.
                if (place == LINE && now[REEL] != null) SceneMotion.unwind();
                // a part not taken onto the cursor hops away
                if ((carried.isEmpty() || !carried.is(before[place])) && home < HOMES)
                    flyHome(view, home++, before[place], placeAt(view, place));
            }
        }
    }

    /** The sound and rod motion for a part arriving at its place. */
    private void putOn(StationView view, ItemStack rod, int place) {
        switch (place) {
            case REEL -> {
                String kind = RodData.reelKind(rod);
                // Any kind containing "copper" counts as copper. A null kind falls through to the
                // wooden click.
                if (kind != null && kind.contains("copper"))
                    play(view, SoundEvents.COPPER_PLACE, place, 0.3f, 1.15f);
                else if ("prismarine".equals(kind))
                    play(view, SoundEvents.AMETHYST_CLUSTER_PLACE, place, 0.3f, 1.3f);
                else if (!"wooden".equals(kind) && kind != null)
                    play(view, SoundEvents.METAL_PLACE, place, 0.25f, 1.2f);
                else
                    play(view, SoundEvents.WOODEN_BUTTON_CLICK_ON, place, 0.3f, 1f);
                SceneMotion.flick();
            }
            case LINE -> {
                if (RodData.reelKind(rod) != null) {
                    play(view, SoundEvents.FISHING_BOBBER_RETRIEVE, place, 0.22f, 1.15f);
                    SceneMotion.wind();
                } else {
                    play(view, SoundEvents.TRIPWIRE_ATTACH, place, 0.3f, 1f);
                }
            }
            case HOOK -> {
                play(view, SoundEvents.CHAIN_HIT, place, 0.25f, 1.1f);
                later.add(new Later(SoundEvents.TRIPWIRE_ATTACH, place, 0.18f, 1.9f, 0.16f));
                SceneMotion.swing(SWING_HOOK);
            }
            case BOBBER -> {
                play(view, SoundEvents.ITEM_FRAME_ADD_ITEM, place, 0.3f, 1f);
                later.add(new Later(SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, place, 0.25f, 1.4f, 0.08f));
                SceneMotion.swing(SWING_FLOAT);
            }
            case LURE -> {
                play(view, SoundEvents.CHAIN_PLACE, place, 0.3f, 1.5f);
                later.add(new Later(SoundEvents.TRIPWIRE_CLICK_ON, place, 0.2f, 1.8f, 0.1f));
                SceneMotion.swing(SWING_FLOAT);
            }
            default -> {
                play(view, SoundEvents.SLIME_SQUISH_SMALL, place, 0.2f, 1f);
                SceneMotion.swing(SWING_BAIT);
            }
        }
    }

    /** The reel clicks each time the crank turns another RATCHET degrees. */
    private void ratchet(StationView view) {
        float crank = SceneMotion.crankDegrees();
        // Not cranking: reset, so the next turn starts a fresh count instead of clicking at once.
        if (Float.isNaN(crank)) {
            lastClick = Float.NaN;
            return;
        }
        if (Float.isNaN(lastClick)) {
            lastClick = crank;
        } else if (Math.abs(crank - lastClick) >= RATCHET) {
            lastClick = crank;
            play(view, SoundEvents.TRIPWIRE_CLICK_ON, REEL, 0.12f, 1.6f);
        }
    }

    /**
     * A removed part visibly hops from where it sat on the rod down towards
     * the bottom of the screen, shrinking on the way.
     */
    private void flyHome(StationView view, int slot, Item item, Vector3f from) {
        view.node("home_" + slot).ifPresent(node -> {
            Vector3fc base = node.definition().transform().pos();
            // Aims at the bottom middle of the screen, 10 units below the start; without a screen
            // point the part just drops 10 units.
            Vector3f to = view.screenOn(0.5f, 0.98f, from.y - HOME_DROP)
                .orElse(new Vector3f(from.x, from.y - HOME_DROP, from.z));
            node.setVisual(Visual.ofItem(item).asEmissive());
            // Offsets are relative to the node's defined position; a time of 0 snaps it there
            // before the hop.
            node.moveTo(from.x - base.x(), from.y - base.y(), from.z - base.z(), 0f);
            // Resets to full size instantly, then shrinks to 0.4 over the hop.
            node.scaleTo(1f, 0f);
            node.hopTo(to.x - base.x(), to.y - base.y(), to.z - base.z(), HOME_ARC, HOME_TIME);
            node.scaleTo(0.4f, HOME_TIME);
            node.setVisible(true);
            homeLeft[slot] = HOME_TIME;
        });
    }

    /** Scene point where the part at a place sits. */
    private Vector3f placeAt(StationView view, int place) {
        return switch (place) {
            case REEL -> onRod(view, REEL_AT);
            // with a reel the line leaves from the reel, otherwise from the tip
            case LINE -> seen != null && seen[REEL] != null
                ? onRod(view, REEL_AT) : new Vector3f(tip);
            case HOOK -> under(hookUnder());
            case BAIT -> under(hookUnder() + BAIT_UNDER_EYE);
            case LURE -> under(LURE_UNDER);
            // Hops start at the float ghost's depth.
            default -> under(FLOAT_UNDER); // BOBBER
        };
    }

    /** Node names the sounds play at, indexed by place. */
    private static final String[] PLACE_NODES = {"reel", "line", "hook", "bobber", "bait", "lure"};

    private static void play(StationView view, SoundEvent sound, int place, float volume, float pitch) {
        // each sound gets a slight random pitch spread
        float jitter = (view.level().getRandom().nextFloat() * 2f - 1f) * PITCH_SPREAD;
        // Place -1 plays at the "rod" node.
        view.playSound(sound, place >= 0 ? PLACE_NODES[place] : "rod", volume, pitch + jitter);
    }

    /** Part items indexed by place, for diffing the rod. */
    private static Item[] parts(ItemStack rod, RodTackle slots) {
        ItemStack reel = RodData.reel(rod);
        return new Item[] {
            item(reel),
            item(slots.getStackInSlot(RodTackle.LINE)),
            item(slots.getStackInSlot(RodTackle.HOOK)),
            item(slots.getStackInSlot(RodTackle.BOBBER)),
            item(slots.getStackInSlot(RodTackle.BAIT)),
            item(RodData.lure(rod)),
        };
    }

    private static @Nullable Item item(ItemStack stack) {
        return stack.isEmpty() ? null : stack.getItem();
    }

    /** The place a carried stack would fill, or -1. */
    private static int goesTo(ItemStack rod, ItemStack carried) {
        if (carried.isEmpty()) return -1;
        // Priority is reel, then spoon, then line, hook, float and bait; a stack fitting several
        // goes to the first empty one.
        if (RodData.reelKind(rod) == null && RodSlots.reel(rod).mayPlace(0, carried)) return REEL;
        if (!RodData.hasLure(rod) && RodSlots.lure(rod).mayPlace(0, carried)) return LURE;
        SlotStorage slots = RodSlots.tackle(rod);
        int[] order = {RodSlots.LINE, RodSlots.HOOK, RodSlots.BOBBER, RodSlots.BAIT}; // tackle slots: line, hook, float, bait
        int[] places = {LINE, HOOK, BOBBER, BAIT};
        for (int i = 0; i < order.length; i++)
            if (slots.get(order[i]).isEmpty() && slots.mayPlace(order[i], carried)) return places[i];
        return -1;
    }

    /** Reel kind from the item id without its "_reel" suffix, falling back to wooden. */
    private static String reelKind(ItemStack reel) {
        Identifier id = BuiltInRegistries.ITEM.getKey(reel.getItem());
        String path = id == null ? "" : id.getPath();
        // Example: "copper_reel" loses its 5-character suffix to give "copper". Kinds without a
        // model become "wooden".
        String kind = path.endsWith("_reel") ? path.substring(0, path.length() - 5) : path;
        return RodAssets.REELS.contains(kind) ? kind : "wooden";
    }

    private static ItemStack carried() {
        Player player = Minecraft.getInstance().player;
        return player == null ? ItemStack.EMPTY : player.containerMenu.getCarried();
    }

    // --- the rig ---------------------------------------------------------

    /**
     * Places the line and the hanging parts under the rod node's tip, scaled
     * with the rod.
     */
    private void hang(StationView view) {
        NodeView rod = view.node("rod").orElse(null);
        if (rod == null) return;
        // Recomputed every frame, so parts follow the rod node as it moves. placeAt() also uses
        // this value.
        tip.set(rod.toScene(TIP.x(), TIP.y(), TIP.z()));
        // with a reel the line stays at its node origin, otherwise it moves up to the tip
        boolean hasReel = RodData.reelKind(view.heldStack()) != null;
        view.node("line").ifPresent(line ->
            line.moveTo(hasReel ? 0f : LINE_TO_TIP.x(), hasReel ? 0f : LINE_TO_TIP.y(), hasReel ? 0f : LINE_TO_TIP.z(), 0f));
        // Zero pixels below the tip.
        place(view, "knot_ghost", 0f); // the knot sits at the tip
        // the parts scale with the rod's size in the scene
        size = rod.toScene(0f, 1f, 0f).distance(rod.toScene(0f, 0f, 0f)) / RodScene.SCALE;
        place(view, "bobber", BOBBER_UNDER);
        place(view, "float_ghost", FLOAT_UNDER);
        place(view, "hook", hookUnder());
        place(view, "hook_ghost", hookUnder());
        place(view, "bait", hookUnder() + BAIT_UNDER_EYE);
        place(view, "lure", LURE_UNDER);
        place(view, "lure_ghost", FLOAT_UNDER);
    }

    /** Depth of the hook below the tip, lower while a float rides the line. */
    private float hookUnder() {
        return bobberOn ? HOOK_UNDER_FLOAT : HOOK_UNDER_TIP;
    }

    /** The scene point the given rod pixels under the tip. */
    private Vector3f under(float pixels) {
        // Drops straight down in scene Y, not along the rod's axis.
        return new Vector3f(tip.x, tip.y - pixels * size, tip.z);
    }

    /** A rod-model point in scene coordinates, or the point itself without a rod node. */
    private static Vector3f onRod(StationView view, Vector3fc at) {
        // Without a rod node, the returned point is a copy of the pixel coordinates themselves.
        return view.node("rod")
            .map(rod -> rod.toScene(at.x(), at.y(), at.z()))
            .orElse(new Vector3f(at));
    }

    private void place(StationView view, String key, float pixels) {
        Vector3f at = under(pixels);
        view.node(key).ifPresent(node -> {
            Vector3fc base = node.definition().transform().pos();
            node.moveTo(at.x - base.x(), at.y - base.y(), at.z - base.z(), 0f);
            node.scaleTo(size, 0f);
        });
    }

    private static void visible(StationView view, String key, boolean on) {
        view.node(key).ifPresent(node -> {
            if (node.isVisible() != on) node.setVisible(on);
        });
    }

    private static void enabled(StationView view, String key, boolean on) {
        view.node(key).ifPresent(node -> {
            if (node.isEnabled() != on) node.setEnabled(on);
        });
    }

    /** A ghost that fades in and out at full alpha per {@value #FADE_TIME}s;
     *  returns its current alpha. */
    private float ghost(StationView view, String key, boolean wanted, int peak, float dt) {
        float shown = shown(key);
        float target = wanted ? peak : 0f;
        float step = 255f * dt / FADE_TIME;
        // Steps towards the target without overshooting. Example: at dt 0.05 the step is 51, so a
        // ghost reaches a peak of 102 in two frames.
        shown = shown < target ? Math.min(target, shown + step) : Math.max(target, shown - step);
        fades.put(key, shown);
        float level = shown;
        view.node(key).ifPresent(node -> {
            // hidden once fully faded
            boolean on = level > 0f;
            if (node.isVisible() != on) node.setVisible(on);
            // Keeps the alpha byte at least 1 while visible, since levels under 0.5 would round to
            // 0.
            if (on) node.setTint((Math.max(1, Math.round(level)) << 24) | 0xFFFFFF);
        });
        return level;
    }

    /** The ghost has faded below a readable wash. */
    private boolean faint(String key) {
        // 29 is just above the breath floor of 28, so a ghost at its dimmest also counts as faint.
        return shown(key) <= 29f;
    }

    private float shown(String key) {
        return fades.getOrDefault(key, 0f);
    }

    private static void model(StationView view, String key, Identifier model) {
        view.node(key).ifPresent(node -> node.visual().ifPresent(current -> {
            // Only a different model replaces the visual, so the per-frame calls keep the anchor
            // and tint and rebuild nothing.
            if (!Objects.equals(current.model().orElse(null), model))
                node.setVisual(Visual.ofModel(model).withAnchor(current.anchor()).withTint(current.tint()).asEmissive());
        }));
    }

    // --- the gestures ----------------------------------------------------

    static boolean installs(ItemStack rod, ItemStack carried) {
        return BlankMaterials.installs(rod, carried);
    }

    /** Whether the inventory offers a stack: reels, spoons, installable
     *  blanks, tackle that fits a slot, or dye while something is dyeable. */
    static boolean usable(ItemStack rod, ItemStack carried) {
        // Reels and spoons are offered even when no rod is held.
        if (carried.is(FishingItems.REELS) || carried.getItem() instanceof SpoonItem || installs(rod, carried))
            return true;
        if (rod.isEmpty()) return false;
        RodTackle slots = RodTackle.slots(rod);
        // dye goes on the line, the bobber or the spoon
        if (carried.getItem() instanceof DyeItem
            && (Dyes.dyeable(slots.getStackInSlot(RodTackle.LINE)) || Dyes.dyeable(slots.getStackInSlot(RodTackle.BOBBER))
                || RodData.hasLure(rod)))
            return true;
        // Any tackle slot that accepts the stack is enough, even if it is already filled.
        for (int slot = 0; slot < slots.getSlots(); slot++)
            if (slots.isItemValid(slot, carried)) return true;
        return false;
    }

    /** The part a dye is for — line (2), bobber (3) or the spoon (8) — or
     *  -1. */
    private static int dyes(ItemStack rod, String key, ItemStack carried) {
        if (!(carried.getItem() instanceof DyeItem) || rod.isEmpty()) return -1;
        if ("lure".equals(key))
            return Dyes.dyeable(RodData.lure(rod)) ? RodStation.LURE_PART : -1;
        int slot = switch (key) {
            case "line" -> RodSlots.LINE;
            case "bobber" -> RodSlots.BOBBER;
            default -> -1;
        };
        // Returns the slot only when that part is present and dyeable.
        return slot >= 0 && Dyes.dyeable(RodTackle.slots(rod).getStackInSlot(slot)) ? slot : -1;
    }

    /** A line with either a spoon or both hook and float. */
    private static boolean ready(Item[] parts) {
        // Worked example: line plus spoon is ready; line plus hook without a float is not.
        return parts[LINE] != null
            && (parts[LURE] != null || (parts[HOOK] != null && parts[BOBBER] != null));
    }
}
