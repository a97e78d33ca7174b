package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.client.tackle.WaterCues;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.LineStyle;
import com.galtaria.handson_fishing.look.Ramp;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FoodOnAStickItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The cast line and what hangs from it: the float (or the floatless tackle), the hook and bait or
 * a lure, and a catch on the hook.
 * <p>
 * Posed on a pixel grid. Sculpted parts come from the active {@link RodLibrary}, and the line and
 * float tints from {@link DyeRamps}.
 */
public final class TackleRenderer extends EntityRenderer<TackleEntity, TackleRenderer.State> {

    /**
     * The height in pixels, above the anchor, where the line ties on to the float.
     */
    public static final float RIDE = 4f;

    private static final int LINE_STEPS = 16;
    private static final float TIP_WIDTH = 0.65f;
    private static final float MAX_TILT = 0.8f;
    private static final float TRAIL = 1.6f;
    private static final float REELED = 0.6f;
    private static final double WAVE = 0.045;
    private static final float WAVE_ROCK = 0.13f;
    private static final double POP_KICK = 0.6;
    private static final double TAIL_GRIP = 0.85;
    private static final Ramp STRAINED = new Ramp(0xEE6A55, 0xD8432F, 0x9C2A1E);
    private static final double SHOW_DISTANCE = 1.6;

    private static final float CATCH_SMALL = 0.45f, CATCH_LARGE = 0.8f, CATCH_USUAL = 0.6f;
    private static final float JUNK_LIE = 65, JUNK_HOOK_OVER = 0.6f, JUNK_ROCK = 12;
    private static final float SPOON_WOBBLE = 40, SPOON_WOBBLE_PACE = 0.9f;
    private static final float SPOON_FLUTTER = 22, SPOON_FLUTTER_PACE = 0.45f, SPOON_SHAKE = 30;

    @Nullable
    private static SubmitNodeCollector collector;
    @Nullable
    private static CameraRenderState cameraState;

    public TackleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(TackleEntity entity, State renderState, float partialTick) {
        super.extractRenderState(entity, renderState, partialTick);
        renderState.tackle = entity;
    }

    @Override
    public boolean shouldRender(TackleEntity entity, Frustum culler, double camX, double camY, double camZ, float partialTicks) {
        // Never culled. The line runs from the float up to the rod tip, which can lie far outside
        // the float's own box.
        return true;
    }

    @Override
    public void submit(State renderState, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraRenderState) {
        if (renderState.tackle == null) return;
        SubmittedBuffers buffers = new SubmittedBuffers();
        // The collector and camera state are held in statics only while draw runs, so the static
        // catchOnHook can reach them. The finally block clears them even if drawing throws, and
        // catchOnHook skips the item model whenever they are null.
        collector = nodeCollector;
        cameraState = cameraRenderState;
        try {
            draw(renderState.tackle, renderState.partialTick, poseStack, buffers, renderState.lightCoords);
        } finally {
            collector = null;
            cameraState = null;
        }
        // The gathered buffers are handed over only after the statics are cleared; parts go
        // through the buffers, not the static collector.
        buffers.submitTo(nodeCollector);
    }

    private void draw(TackleEntity tackle, float partialTick, PoseStack poseStack, RodBuffers buffers,
                      int light) {
        Player angler = tackle.angler();
        // No anchor to draw from.
        if (angler == null) return;
        // Tackle still on the rod is left to CastMotion.
        if (CastMotion.onRod(tackle)) return;

        RodLibrary catalogue = RodLibrary.current();
        Look look = look(tackle, angler);
        TackleView view = TackleView.of(tackle);
        TackleState phase = tackle.state();
        float time = tackle.tickCount + partialTick;
        Vec3 rodTip = RodTips.tip(angler, partialTick);
        Vec3 carry = CastMotion.carried(tackle, partialTick);
        Vec3 bobberPosition = tackle.getPosition(partialTick);
        Vec3 eye = Minecraft.getInstance().gameRenderer.mainCamera().position();
        // The point a lifted catch hangs from.
        Vec3 lifted = hangFrom(angler, rodTip, eye);

        // Once the lift has run long enough, the catch swings from the hang point.
        if (phase == TackleState.LIFT && view.liftAge() >= Catch.liftTicks(tackle.pole())) {
            // The swing runs on a point a quarter block above the float, and carry is turned back
            // into an offset from the float's position.
            Vec3 swung = CatchSwing.hang(tackle.getId(), bobberPosition.add(0, 0.25, 0), lifted);
            carry = swung.subtract(0, 0.25, 0).subtract(bobberPosition);
        } else {
            // Any other frame ends the swing, so the next lift starts from rest.
            CatchSwing.end(tackle.getId());
        }

        // A float riding the water bobs on the swell.
        boolean autonomous = tackle.floats()
                && (phase == TackleState.SETTLE || phase == TackleState.WAIT || phase == TackleState.APPROACH)
                && !tackle.reeling();
        if (autonomous) {
            carry = carry.add(0, waves(tackle, time) * WAVE, 0);
        }

        Vec3 anchor = bobberPosition.add(carry);
        if (tackle.reeling() && (tackle.onWater() || phase.fighting() || phase.spoon())) {
            view.lineOut(anchor, rodTip, tackle.tickCount);
        }
        // The rig eases after its anchor, dragged along while a fish pulls or the line is reeled.
        RigMotion rig = null;
        if (phase != TackleState.LIFT) {
            rig = RigMotion.of(tackle.getId(), anchor, new Vector3f(0, 1, 0), new Vector3f(0, -1, 0));
            Vec3 trailed = rig.place(anchor, dragged(phase) || tackle.reeling());
            carry = carry.add(trailed.subtract(anchor));
            anchor = trailed;
        } else {
            RigMotion.end(tackle.getId()); // free the rig for the next fish
        }
        // A lure held by a fish follows its mouth.
        Entity hooked = tackle.fish();
        if (look.lure != null && hooked != null && tackle.holds() && phase != TackleState.LIFT) {
            Vec3 mouth = LiveFish.mouth(hooked, partialTick);
            carry = carry.add(mouth.subtract(anchor));
            anchor = mouth;
        }
        Vec3 tipFromFloat = rodTip.subtract(anchor);

        poseStack.pushPose();
        poseStack.translate(carry.x, carry.y, carry.z);
        // From here on, positions are in pixels: one block is 16 units, so a half-block offset is
        // 8.
        poseStack.scale(1 / 16f, 1 / 16f, 1 / 16f);

        Vector3f toCamera = toPixels(eye.subtract(anchor));
        Vector3f toTip = toPixels(tipFromFloat);
        Vector3f horizontal = new Vector3f(toTip.x, 0, toTip.z);
        // Normalizing a near-zero vector would give NaN when the tip is straight above or below. A
        // zero vector stands in for "no horizontal direction".
        horizontal = horizontal.lengthSquared() > 1.0E-4F ? horizontal.normalize() : new Vector3f();

        // The float's up axis: toward the hang point while lifting, pulled toward a held fish and
        // the rod, leaning with the pull, or rocking on the swell.
        Vector3f axis = new Vector3f(0, 1, 0);
        float pull = pull(tackle, view, phase, partialTick);
        // How far the float leans toward the rod tip.
        float tilt = Math.max(view.tilt(partialTick), MAX_TILT * pull);
        // The mouth of a live fish held on a float rig.
        Entity caught = tackle.fish();
        Vector3f down = look.floats && caught != null && tackle.holds() && phase != TackleState.LIFT
                ? toPixels(LiveFish.mouth(caught, partialTick).subtract(anchor)) : null;
        if (phase == TackleState.LIFT) {
            axis.set(toPixels(lifted.subtract(anchor))).normalize();
        } else if (down != null && down.lengthSquared() > 1.0E-4F) {
            // The lean toward a held fish grows with tension: 0.3 when slack, reaching 1 at
            // tension 0.5. The result splits 60/40 between the fish's mouth and the rod tip.
            float lean = Math.min(1.0F, 0.3F + view.tension(partialTick) * 1.4F);
            Vector3f toFish = new Vector3f(down).normalize().negate();
            Vector3f toHand = toTip.lengthSquared() > 1.0E-4F ? new Vector3f(toTip).normalize() : new Vector3f(0, 1, 0);
            axis.mul(1 - lean).add(toFish.mul(lean * 0.6f)).add(toHand.mul(lean * 0.4f));
            // The weighted directions can cancel out, so this falls back to straight up before
            // normalizing.
            if (axis.lengthSquared() < 1.0E-4F) axis.set(0, 1, 0);
            axis.normalize();
            tilt = lean;
        } else if (tilt > 0 && toTip.lengthSquared() > 1.0E-4F) {
            axis.lerp(new Vector3f(toTip).normalize(), tilt).normalize();
        } else if (autonomous) {
            // The rock is phased by the float's position, so floats side by side do not rock in
            // step.
            float rockPhase = (float) (tackle.getX() * 0.7 + tackle.getZ() * 0.5);
            axis.add(Mth.sin(time * 0.13f + rockPhase) * WAVE_ROCK, 0, Mth.cos(time * 0.09f + rockPhase * 1.3f) * WAVE_ROCK).normalize();
        }
        if (rig != null) {
            if (autonomous) rig.rockOnce(new Vector3f(horizontal).negate());
            axis = rig.up(axis);
        }

        // The line ties on at the float's top; the float's bottom sits below it along the axis.
        Vector3f node = new Vector3f(0, RIDE, 0);
        // Example: a float bottom of 2 gives a draft of 6. With the tie-on at RIDE = 4, an upright
        // float's bottom sits at y = -2.
        float draft = 8 - catalogue.floatBottom(look.floatKind);
        Vector3f hook = new Vector3f(axis).mul(-draft).add(node);

        Vector3f facing = new Vector3f(0, -1, 0);
        if (phase == TackleState.LIFT) {
            // Straight down, away from the hang point.
            facing.set(axis).negate();
        } else if (down != null && new Vector3f(down).sub(hook).lengthSquared() > 1.0E-4F) {
            // Toward the fish's mouth.
            facing.set(down).sub(hook).normalize();
        } else if (pull > 0) {
            // The hook trails away from the rod, more as the pull grows. At full pull it leans 1.6
            // sideways for every 1 down, before normalizing.
            facing.add(new Vector3f(horizontal).mul(-TRAIL * pull)).normalize();
        }
        if (rig != null) {
            facing = rig.trail(facing);
        }

        float reach = 3;
        Vector3f hookEnd;
        if (down != null) {
            hookEnd = down;
        } else {
            if (look.floats && phase != TackleState.LIFT && tackle.onWater()) {
                // A float on the water lets the line down to its depth; junk on the bed stops the
                // hook just above the floor.
                reach = Math.max(reach, (float) (tackle.depth() * 16) + hook.y);
                // Only a clearly downward facing is used, so the division below is by a value
                // under -0.2 and the reach stays positive.
                if (junkInWater(tackle, phase) && facing.y < -0.2f) {
                    double deepest = WaterSurface.floor(tackle.level(), anchor.add(0, 0.05, 0));
                    float hookPx = (float) ((deepest + JUNK_HOOK_OVER * catchScale(tackle) - anchor.y) * 16);
                    // The clamp keeps the reach between 3 px and the depth reach, so junk can
                    // shorten the drop but never lengthen it.
                    reach = Mth.clamp((hookPx - hook.y) / facing.y, 3f, reach);
                }
            }
            hookEnd = new Vector3f(facing).mul(reach).add(hook);
        }

        Vector3f hookAxis = new Vector3f(hook).sub(hookEnd);
        hookAxis = hookAxis.lengthSquared() > 1.0E-4F ? hookAxis.normalize() : new Vector3f(axis);

        // A lure takes the hook's place, so the hook and bait are not drawn.
        Part hookModel = look.lure != null ? null : catalogue.hook(look.hook);
        Ramp line = strained(DyeRamps.of(look.line), tackle, view, phase, partialTick);
        LineRibbon ribbon = new LineRibbon(buffers.getBuffer(FishingRenderTypes.LINE),
                poseStack.last().pose(), toCamera, light, line, look.lineStyle, RodLayout.LINE_WIDTH);
        // The cast line goes to the late line buffer when one is active.
        LineRibbon water = LateLines.active()
                ? new LineRibbon(LateLines.consumer(), poseStack.last().pose(), toCamera, light, line,
                look.lineStyle, RodLayout.LINE_WIDTH)
                : ribbon;
        if (!look.floats) {
            // Without a float the line ends at the anchor itself, and the hook or lure is drawn
            // there along the float axis.
            hookEnd.set(0, 0, 0);
            hookAxis.set(axis);
            sagging(water, tackle, hookEnd, toTip);
        } else {
            sagging(water, tackle, node, toTip);
            // The leader from the float's bottom down to the hook.
            if (hookModel != null) {
                // The leader is drawn only with a hook model. A lure clears the hook model, so it
                // gets no leader.
                ribbon.segment(hook, hookEnd);
            }
        }

        Ramp fixed = DyeRamps.of(0xFFFFFF);
        if (look.floats) {
            Hanging.draw(poseStack, buffers, catalogue.floatModel(look.floatKind), node, axis, toCamera, DyeRamps.of(look.cap),
                    DyeRamps.of(look.body), light, OverlayTexture.NO_OVERLAY);
        }
        if (hookModel != null) {
            Hanging.draw(poseStack, buffers, hookModel, hookEnd, hookAxis, toCamera, fixed, fixed, light, OverlayTexture.NO_OVERLAY);
            Hanging.draw(poseStack, buffers, catalogue.bait(look.bait), hookEnd, hookAxis, toCamera, fixed, fixed,
                    light, OverlayTexture.NO_OVERLAY);
        }
        // A lure points at the rod tip, or along the float's axis while lifted.
        if (look.lure != null) {
            Vector3f lureAxis = phase == TackleState.LIFT || toTip.lengthSquared() < 1.0E-4f
                    ? new Vector3f(axis) : new Vector3f(toTip).normalize();
            Hanging.draw(poseStack, buffers, catalogue.spoon(look.lure), hookEnd, lureAxis, toCamera,
                    spoonRoll(tackle, phase, time), DyeRamps.of(look.lureColor), fixed, light, OverlayTexture.NO_OVERLAY);
        }
        poseStack.popPose();

        // Only a lifted catch, or a fight with no live fish, keeps the hung fish state.
        boolean fighting = phase == TackleState.FIGHT;
        if (phase != TackleState.LIFT && (!fighting || caught != null)) {
            HungFish.forget(tackle.getId());
        } else {
            // hookEnd is in pixels, so it is scaled back to blocks. hookWorld is absolute, while
            // hookCarried is relative to the float's position.
            Vec3 hookWorld = anchor.add(hookEnd.x / 16, hookEnd.y / 16, hookEnd.z / 16);
            Vec3 hookCarried = carry.add(hookEnd.x / 16, hookEnd.y / 16, hookEnd.z / 16);
            Vector3f hangDown = new Vector3f(hookAxis).negate();
            float seen = 1f;
            // -1 marks "not lifting", so the tests below with unhook > -1 and unhook >= 0.56 hold only
            // during a lift.
            float unhook = phase == TackleState.LIFT ? Unhook.progress(tackle, partialTick) : -1f;
            if (Unhook.pops(tackle, unhook)) {
                CatchSwing.kick(tackle.getId(), new Vec3(0, POP_KICK, 0));
                WaterCues.unhooked(tackle);
            }
            if (unhook >= Unhook.POP) { // late in the unhook the catch goes to the angler
                // Maps the last part of the unhook, 0.56 to 1, onto 0 to 1. For example, unhook =
                // 0.78 gives 0.5.
                float handed = (unhook - Unhook.POP) / (1f - Unhook.POP);
                // The catch is gripped at 85% of its hung length.
                double gripDrop = HungFish.length(tackle.getId()) * TAIL_GRIP;
                // In first person the catch goes to the drawn hand.
                Vec3 held = Unhook.ownHand(angler)
                        ? Unhook.heldAt(hookWorld.distanceTo(eye) + gripDrop) : null;
                if (held != null) {
                    hookWorld = held.add(0, gripDrop, 0);
                } else { // otherwise it eases toward the angler's chest and shrinks
                    // Smoothstep 3t² - 2t³ eases the move in and out. At handed = 0.5 it gives
                    // 0.5, and seen becomes 0.65; at the end the catch is drawn at 30% size.
                    float smooth = handed * handed * (3 - 2 * handed);
                    Vec3 settled = angler.getPosition(partialTick).add(0, angler.getBbHeight() * 0.6, 0);
                    hookWorld = hookWorld.lerp(settled, smooth);
                    seen = 1 - 0.7f * smooth;
                }
                // After popPose the pose is back at the entity's origin, so the hook is
                // re-expressed relative to the float's position.
                hookCarried = hookWorld.subtract(bobberPosition);
                hangDown.set(0, -1, 0);
            } else if (unhook > -1 && Unhook.ownHand(angler)) {
                // Tell the first-person hand where the fish hangs in view.
                double gripDrop = HungFish.length(tackle.getId()) * TAIL_GRIP;
                Unhook.fishAt(ViewSpace.toView(poseStack.last().pose(), false),
                        hookCarried.add(hangDown.x * gripDrop, hangDown.y * gripDrop, hangDown.z * gripDrop));
            }
            // Kicks only before the hand-over point, and only while no live fish is shown on the
            // line.
            if (phase == TackleState.LIFT && unhook < Unhook.POP
                    && view.hangs(hookWorld, hangDown, HungFish.length(tackle.getId()), tackle.tickCount)
                    && !WaterCues.fishy(tackle)) {
                // A hanging catch kicks the swing sideways.
                CatchSwing.kick(tackle.getId(), new Vec3(POP_KICK, 0, POP_KICK / 2));
            }
            catchOnHook(tackle, phase, poseStack, buffers, light, hookCarried, hookWorld, hangDown, seen,
                    time, partialTick, eye.subtract(anchor));
        }
    }

    /** The lure's roll in degrees: none while lifted, a shake while a fish holds it, a wobble while
     * reeled and a slow flutter otherwise. */
    private static float spoonRoll(TackleEntity bobber, TackleState phase, float time) {
        if (phase == TackleState.LIFT) return 0;
        if (bobber.holds()) {
            return Mth.sin(time * 1.3f) * SPOON_SHAKE * Math.min(1, bobber.tension() + 0.3f);
        }
        if (bobber.reeling()) return Mth.sin(time * SPOON_WOBBLE_PACE) * SPOON_WOBBLE;
        return Mth.sin(time * SPOON_FLUTTER_PACE) * SPOON_FLUTTER;
    }

    /** How hard the line pulls the float toward the rod — 0 slack, 1 taut. */
    private static float pull(TackleEntity bobber, TackleView view, TackleState phase, float partialTick) {
        // A snagged or lifted rig has no pull, so the float neither leans nor trails.
        if (phase == TackleState.LIFT || phase == TackleState.SNAG) return 0f;
        if (dragged(phase)) {
            float tension = Math.min(1, view.tension(partialTick) * 1.4f);
            // Reeling during a take or fight keeps at least the reeled pull of 0.6.
            return bobber.reeling() ? Math.max(tension, REELED) : tension;
        }
        // Reeling an empty line keeps it fairly taut.
        return bobber.reeling() && phase.empty() ? REELED : 0f;
    }

    /** Whether a fish is pulling on the line. */
    private static boolean dragged(TackleState phase) {
        return phase == TackleState.TAKE || phase == TackleState.FIGHT;
    }

    /**
     * Where a lifted catch hangs from: for the local player in first person, a point 1.6 blocks
     * from the camera toward the rod tip; otherwise the rod tip itself.
     */
    private static Vec3 hangFrom(Player angler, Vec3 rodTip, Vec3 eye) {
        var client = Minecraft.getInstance();
        if (angler == client.player && client.options.getCameraType().isFirstPerson()) {
            Vec3 span = rodTip.subtract(eye);
            double length = span.length();
            // Falls back to the tip when the camera sits on it, since scaling by 1.6 over a
            // near-zero length would blow up.
            return length < 1.0e-4 ? rodTip : eye.add(span.scale(SHOW_DISTANCE / length));
        }
        return rodTip;
    }

    /** The line tints toward red as tension builds during a fight, fully when the line is locked. */
    private static Ramp strained(Ramp own, TackleEntity bobber, TackleView view, TackleState phase, float partialTick) {
        if (phase != TackleState.FIGHT) return own;
        // Red starts at tension 0.45 and is full at 0.95. Example: tension 0.7 gives heat 0.5.
        float heat = Mth.clamp((view.tension(partialTick) - 0.45f) / 0.5f, 0, 1);
        if (bobber.locked()) heat = 1;
        if (heat <= 0) return own;
        // Even at full heat, the blend toward red stops at 85%.
        float warm = heat * 0.85f;
        return new Ramp(mix(own.light(), STRAINED.light(), warm),
                mix(own.base(), STRAINED.base(), warm),
                mix(own.shadow(), STRAINED.shadow(), warm));
    }

    private static int mix(int from, int to, float t) {
        // Blends each 8-bit channel separately. Any bits above the low 24 are dropped from the
        // result.
        int r = Mth.lerpInt(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
        int g = Mth.lerpInt(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
        int b = Mth.lerpInt(t, from & 0xFF, to & 0xFF);
        return r << 16 | g << 8 | b;
    }

    /** Swell height, about -1 to 1, from three slow waves phased by the float's position. */
    private static float waves(TackleEntity bobber, float time) {
        float phase = (float) (bobber.getX() * 0.7 + bobber.getZ() * 0.5);
        // The amplitudes add up to 1, so the swell stays within -1..1. Scaled by WAVE, the float
        // moves at most 0.045 blocks, about 0.7 px.
        return 0.6f * Mth.sin(time * 0.11f + phase)
                + 0.25f * Mth.sin(time * 0.27f + phase * 1.7f)
                + 0.15f * Mth.sin(time * 0.53f + phase * 2.3f);
    }

    /** The drop from a point down to the first solid surface, searched up to 16 blocks. */
    private static double dropUnder(Level level, Vec3 from) {
        BlockPos.MutableBlockPos cell = BlockPos.containing(from).mutable();
        // Starts in the cell that holds the point, so the result can be negative when that cell's
        // shape rises above it.
        for (int fallen = 0; fallen < 16; fallen++) {
            if (!level.getBlockState(cell).getCollisionShape(level, cell).isEmpty()) {
                return from.y - (cell.getY() + level.getBlockState(cell).getCollisionShape(level, cell).max(Direction.Axis.Y));
            }
            cell.move(Direction.DOWN);
        }
        // The search stops after 16 cells, and 16 also stands for "nothing solid".
        return 16; // nothing solid found below
    }

    /**
     * Draws the caught item on the hook: a lifted catch through {@link HungFish} where it can,
     * otherwise as an item model turned to the viewer.
     */
    private static void catchOnHook(TackleEntity bobber, TackleState phase, PoseStack poseStack, RodBuffers buffers,
                                    int light, Vec3 hookPosition, Vec3 hookWorld, Vector3f down,
                                    float visibility, float time, float partialTick, Vec3 fromHook) {
        ItemStack stack = bobber.caught();
        if (stack.isEmpty()) return;

        boolean lifted = phase == TackleState.LIFT;
        // An unknown weight leaves the hung scale at 1.
        float hungScale = bobber.fishWeight() > 0 ? Catches.scale(stack.getItem(), bobber.fishWeight()) : 1;
        // Keep a lifted catch from reaching into the ground below it.
        if (lifted) hungScale = Math.min(hungScale, Math.max(1, (float) ((dropUnder(bobber.level(), hookWorld) - 0.1) / HungFish.length(bobber.getId()))));
        // When HungFish cannot draw the catch, a lifted catch falls through to the item model
        // below.
        if (lifted && HungFish.draw(bobber.getId(), stack.getItem(), bobber.level(), hookWorld, poseStack,
                collector, cameraState, light, hookPosition, down, visibility * hungScale, fromHook, time, partialTick)) return;

        float size = catchScale(bobber) * visibility;
        boolean lively = bobber.size() > 0 || stack.is(ItemTags.FISHES);
        boolean upright = diagonal(stack);
        boolean junk = junkInWater(bobber, phase);
        poseStack.pushPose();
        poseStack.translate(hookPosition.x, hookPosition.y, hookPosition.z);
        // Points the item's +Y against the hang direction.
        poseStack.rotate(new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f(down).negate()));
        // Turn the item to face the viewer.
        Vector3f face = new Quaternionf().rotationTo(new Vector3f(down).negate(), new Vector3f(0, 1, 0))
                .transform(new Vector3f((float) fromHook.x, (float) fromHook.y, (float) fromHook.z));
        poseStack.rotate(Axis.YP.rotation((float) Mth.atan2(face.x, face.z)));
        if (lifted) {
            poseStack.rotate(Axis.ZP.rotationDegrees(Mth.sin(time * 0.6f) * 8f));
        } else if (junk) {
            // Junk on the bed lies over to one side and rocks while it is dragged.
            double drift = Math.sqrt(Mth.square(bobber.getX() - bobber.xo) + Mth.square(bobber.getZ() - bobber.zo));
            // Horizontal movement per tick sets the rock strength, which is full at 1/12 block per
            // tick.
            float rock = (float) Math.min(1, drift * 12) * Mth.sin(time * 1.3f) * JUNK_ROCK;
            // The id's parity picks the side, so a given catch always lies over the same way.
            poseStack.rotate(Axis.ZP.rotationDegrees(((bobber.getId() & 1) == 0 ? JUNK_LIE : -JUNK_LIE) + rock));
        } else {
            float knead = lively ? Mth.sin(time * 0.9f) * 25f : 0;
            poseStack.rotate(Axis.YP.rotationDegrees(knead));
            poseStack.rotate(Axis.ZP.rotationDegrees(lively ? Mth.sin(time * 1.7f) * 20f : 0));
        }
        // Fish and tool-like items hang tipped forty-five degrees.
        if (upright) {
            poseStack.rotate(Axis.ZP.rotationDegrees(-45));
            poseStack.translate(0, -0.3 * size, 0);
        } else {
            poseStack.translate(0, -0.45 * size, 0);
        }
        poseStack.scale(size, size, size);
        if (collector != null) {
            ItemStackRenderState item = new ItemStackRenderState();
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(item, stack, ItemDisplayContext.FIXED,
                    bobber.level(), null, bobber.getId());
            item.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
        poseStack.popPose();
    }

    /** The item scale of the catch: by the fish's weight when known, otherwise by its size. */
    private static float catchScale(TackleEntity bobber) {
        ItemStack stack = bobber.caught();
        if (bobber.fishWeight() > 0 && !stack.isEmpty()) {
            return CATCH_USUAL * Catches.scale(stack.getItem(), bobber.fishWeight());
        }
        // Size 0 gives 0.45 and size 1 gives 0.8; a size of 0.5 gives 0.625.
        return CATCH_SMALL + (CATCH_LARGE - CATCH_SMALL) * bobber.size();
    }

    /** A caught item in the water during a fight, with no live fish on the line. */
    private static boolean junkInWater(TackleEntity bobber, TackleState phase) {
        return phase == TackleState.FIGHT && bobber.fish() == null && !bobber.caught().isEmpty()
                && !WaterCues.fishy(bobber);
    }

    /**
     * Items that hang tipped by forty-five degrees: fish, tools, weapons and rod-like items.
     */
    private static boolean diagonal(ItemStack stack) {
        Item item = stack.getItem();
        return stack.is(ItemTags.FISHES) || stack.has(DataComponents.TOOL) || stack.has(DataComponents.WEAPON)
                || item instanceof FishingRodItem || item instanceof ProjectileWeaponItem
                || item instanceof FoodOnAStickItem || stack.is(Items.STICK)
                || stack.is(Items.BONE) || stack.is(Items.BLAZE_ROD) || stack.is(Tags.Items.RODS_WOODEN);
    }

    /**
     * Draws the cast line along the shape from {@link CastMotion}, its width tapering from the
     * float to the rod tip.
     */
    private static void sagging(LineRibbon ribbon, TackleEntity bobber, Vector3f from, Vector3f to) {
        Vector3f[] shape = CastMotion.castLine(bobber, from, to, LINE_STEPS);
        float[] sideways = new float[LINE_STEPS + 1];
        // Width runs from 1 at the first point down to TIP_WIDTH at the last. The midpoint, step
        // 8, is 0.825.
        for (int at = 0; at <= LINE_STEPS; at++) sideways[at] = 1 - (1 - TIP_WIDTH) * at / LINE_STEPS;
        ribbon.path(shape, sideways);
    }

    private static Vector3f toPixels(Vec3 blocks) {
        return new Vector3f((float) blocks.x * 16, (float) blocks.y * 16, (float) blocks.z * 16);
    }

    /** The rod's parts and colours, with defaults when the rod has none. */
    private static Look look(TackleEntity bobber, Player angler) {
        RodParts parts = RodParts.of(bobber.rod());
        // Without rod parts, default colours and float kind are used. Whether the rig floats still
        // comes from the tackle.
        if (parts == null) return new Look(0, DyeRamps.AQUACULTURE_BOBBER, DyeRamps.FLOAT_BODY, null, null, bobber.floats(), "aquaculture", LineStyle.PLAIN, null, 0xFFFFFF);
        return new Look(parts.lineColor(), parts.bobberColor(), parts.floatBody(), parts.hook(), parts.bait(),
                bobber.floats(), parts.floatKind(), parts.lineStyle(),
                // The lure is only drawn while the tackle is a spoon.
                bobber.spoon() ? parts.lure() : null, parts.lureColor());
    }

    /** Carries the tackle entity to {@link #submit}. */
    public static final class State extends EntityRenderState {

        @Nullable
        TackleEntity tackle;
    }

    /**
     * One read of the rod's parts and colours, carried through the draw: the line, the float's
     * look (cap, body and kind), the hook and bait, plus the lure (null unless the tackle draws it)
     * and its colour.
     */
    private record Look(int line, int cap, int body, @Nullable String hook, @Nullable Item bait, boolean floats, String floatKind, LineStyle lineStyle, @Nullable String lure, int lureColor) {
    }
}
