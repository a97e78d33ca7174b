// Stand-in for net.minecraft.client.renderer.GameRenderer: draws a frame: the camera at the player's eyes, the level's
// entities through their renderers and the particles with the level projection, the first-person hands with the hand
// projection, then the open screen. Nothing is rasterised: the geometry, particle quads and GUI of the last frame are
// kept.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ClientLoading;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GameRenderer {
    public static final float NEAR = 0.05F;
    // There is no window to take the aspect ratio from; a 16:9 frame is assumed.
    public static final float ASPECT = 16.0F / 9.0F;
    private static final float FAR = 1024.0F;
    // The GUI of an 854 x 480 window at scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final int FULL_BRIGHT = 0xF000F0;
    // The third-person camera sits this far behind the eyes.
    private static final double BEHIND = 4.0;

    private final Camera mainCamera = new Camera();
    private final List<Geometry> submitted = new ArrayList<>();
    private final SubmitNodeCollector collector = (pose, type, renderer) -> {
        Geometry geometry = new Geometry(type, new ArrayList<>(), new ArrayList<>());
        renderer.render(pose.last(), geometry.recorder());
        submitted.add(geometry);
    };
    private QuadParticleRenderState particles = new QuadParticleRenderState();
    @Nullable
    private GuiGraphicsExtractor gui;
    private int mouseX;
    private int mouseY;

    public Camera mainCamera() {
        return mainCamera;
    }

    // Where the mouse is over the GUI.
    public void mouseMoved(int guiX, int guiY) {
        mouseX = guiX;
        mouseY = guiY;
    }

    public void render(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        submitted.clear();
        particles = new QuadParticleRenderState();
        gui = null;
        LocalPlayer player = minecraft.player;
        if (minecraft.level != null && player != null) {
            boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick,
                    player.getViewYRot(partialTick), Mth.lerp(partialTick, player.xRotO, player.getXRot()), 0.0F));
            mainCamera.setRotation(angles.getYaw(), angles.getPitch());
            Vec3 eyes = player.getPosition(partialTick).add(0.0, player.getEyeHeight(), 0.0);
            Vector3f ahead = mainCamera.rotation().transform(new Vector3f(0.0F, 0.0F, -1.0F));
            // The third-person camera always sits the full BEHIND distance back along the view,
            // never shortened by blocks and never turned round for the front view, unlike the
            // game's camera.
            mainCamera.setPosition(firstPerson ? eyes : eyes.subtract(ahead.x * BEHIND, ahead.y * BEHIND, ahead.z * BEHIND));
            float fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, minecraft.options.fov().get())).getFOV();
            // No view bobbing or hurt tilt is applied, as the game does.
            renderLevel(partialTick, getProjectionMatrix(fov));
            if (firstPerson) {
                renderItemInHand(partialTick, getProjectionMatrix(mainCamera.calculateHudFov(partialTick)));
            }
        }
        // Only the open screen is drawn, without the in-game HUD, and only the Post render event
        // is posted, where the game also posts a cancellable Pre before drawing.
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            gui = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
            screen.render(gui, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, gui, mouseX, mouseY));
        }
    }

    public Matrix4f getProjectionMatrix(float fov) {
        return new Matrix4f().perspective(fov * Mth.DEG_TO_RAD, ASPECT, NEAR, FAR);
    }

    // The entities the camera sees (the player's own body only from outside), posed relative to the camera; then the
    // particles.
    public void renderLevel(float partialTick, Matrix4f projection) {
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 camera = mainCamera.position();
        Matrix4f view = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()))
                .translate((float) -camera.x, (float) -camera.y, (float) -camera.z);
        Frustum frustum = new Frustum(new Matrix4f(projection).mul(view));
        for (Entity entity : minecraft.level.getAllEntities()) {
            EntityRenderer<Entity, EntityRenderState> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
            if (renderer == null || entity == minecraft.player && minecraft.options.getCameraType().isFirstPerson()
                    || !renderer.shouldRender(entity, frustum, camera.x, camera.y, camera.z, partialTick)) {
                continue;
            }
            EntityRenderState state = renderer.createRenderState(entity, partialTick);
            // Every entity is lit at full brightness instead of by the light at its position.
            state.lightCoords = FULL_BRIGHT;
            PoseStack pose = new PoseStack();
            Vec3 at = entity.getPosition(partialTick).subtract(camera);
            pose.translate(at.x, at.y, at.z);
            if (state instanceof LivingEntityRenderState living) {
                if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(living, pose)).isCanceled()) {
                    continue;
                }
                // Renderers get an empty CameraRenderState, not one filled from the camera as in
                // the game.
                renderer.submit(state, pose, collector, new CameraRenderState());
                NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, pose));
            } else {
                renderer.submit(state, pose, collector, new CameraRenderState());
            }
        }
        for (Particle particle : minecraft.particleEngine.particles()) {
            // Only single-quad particles are gathered, with no frustum culling, while the game
            // also draws other particle kinds.
            if (particle instanceof SingleQuadParticle quad) {
                quad.extract(particles, mainCamera, partialTick);
            }
        }
    }

    // Each hand unless a listener takes it over: the held item, placed by its client extensions.
    public void renderItemInHand(float partialTick, Matrix4f projection) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        for (InteractionHand hand : InteractionHand.values()) {
            PoseStack pose = new PoseStack();
            ItemStack stack = player.getItemInHand(hand);
            // An empty hand is skipped, where the game draws the bare arm for an empty main hand.
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, collector, FULL_BRIGHT, partialTick)).isCanceled()
                    || stack.isEmpty()) {
                continue;
            }
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
            IClientItemExtensions extensions = ClientLoading.ITEM_EXTENSIONS.get(stack.getItem());
            // Only the client extensions place the item, with equip progress 0; the game applies
            // its own equip and swing placement when they decline.
            if (extensions != null) {
                extensions.applyForgeHandTransform(pose, new PlayerRenderState(), arm, stack, partialTick, 0.0F,
                        player.getSwingAnimation(partialTick));
            }
            ItemStackRenderState state = new ItemStackRenderState();
            minecraft.getItemModelResolver().updateForTopItem(state, stack, arm == HumanoidArm.RIGHT
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, minecraft.level, player, player.getId());
            state.submit(pose, collector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        }
    }

    // The custom geometry the last frame submitted.
    public List<Geometry> submitted() {
        return submitted;
    }

    public QuadParticleRenderState particles() {
        return particles;
    }

    // The GUI the last frame drew, or null when no screen was open.
    @Nullable
    public GuiGraphicsExtractor gui() {
        return gui;
    }

    // One submission: its vertices (positions relative to the camera) and their colours.
    public record Geometry(RenderType type, List<Vector3f> positions, List<Integer> colors) {
        VertexConsumer recorder() {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    positions.add(new Vector3f(x, y, z));
                    colors.add(-1);
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return setColor(alpha << 24 | red << 16 | green << 8 | blue);
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    colors.set(colors.size() - 1, argb);
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setUv1(int u, int v) {
                    return this;
                }

                @Override
                public VertexConsumer setUv2(int u, int v) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    return this;
                }

                @Override
                public VertexConsumer setLineWidth(float width) {
                    return this;
                }
            };
        }
    }
}
