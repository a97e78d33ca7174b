// Stand-in for net.minecraft.sounds.SoundEvents: the vanilla sound events this mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_CLUSTER_PLACE = register("block.amethyst_cluster.place");
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent BUBBLE_COLUMN_BUBBLE_POP = register("block.bubble_column.bubble_pop");
    public static final SoundEvent CHAIN_HIT = register("block.chain.hit");
    public static final SoundEvent CHAIN_PLACE = register("block.chain.place");
    public static final SoundEvent COPPER_PLACE = register("block.copper.place");
    public static final SoundEvent DYE_USE = register("item.dye.use");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent FISHING_BOBBER_RETRIEVE = register("entity.fishing_bobber.retrieve");
    public static final SoundEvent FISHING_BOBBER_SPLASH = register("entity.fishing_bobber.splash");
    public static final SoundEvent FISHING_BOBBER_THROW = register("entity.fishing_bobber.throw");
    public static final SoundEvent FISH_SWIM = register("entity.fish.swim");
    public static final SoundEvent GENERIC_SPLASH = register("entity.generic.splash");
    public static final SoundEvent GENERIC_SWIM = register("entity.generic.swim");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = register("entity.item_frame.add_item");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LAVA_POP = register("block.lava.pop");
    public static final SoundEvent METAL_PLACE = register("block.metal.place");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent SLIME_SQUISH_SMALL = register("entity.slime.squish_small");
    public static final SoundEvent SMITHING_TABLE_USE = register("block.smithing_table.use");
    public static final SoundEvent TRIPWIRE_ATTACH = register("block.tripwire.attach");
    public static final SoundEvent TRIPWIRE_CLICK_OFF = register("block.tripwire.click_off");
    public static final SoundEvent TRIPWIRE_CLICK_ON = register("block.tripwire.click_on");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
    public static final SoundEvent WOODEN_BUTTON_CLICK_OFF = register("block.wooden_button.click_off");
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = register("block.wooden_button.click_on");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = registerForHolder("block.note_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return Registry.register(BuiltInRegistries.SOUND_EVENT, name, SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name)));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
