// Stand-in for Diegesis's station screen: the client side of an open station. Its behaviour (and its book) run on the
// client's ticks and frames, clicks on its nodes go to the behaviour, and a book's open spread is drawn onto two page
// canvases, whose links turn the pages.
package com.galtaria.diegesis.api.client;

import com.galtaria.diegesis.api.client.book.BookPage;
import com.galtaria.diegesis.api.client.book.BookPageDrawer;
import com.galtaria.diegesis.api.client.book.BookSource;
import com.galtaria.diegesis.api.client.book.PageCanvas;
import com.galtaria.diegesis.api.station.StationContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class StationScreen extends Screen {
    // A book page in page units, and the margin on the binding side of a right page.
    private static final float PAGE_WIDTH = 70f;
    private static final float BINDING = 5f;

    private final StationView view;
    private final Optional<StationBehavior> behavior;
    @Nullable
    private final BookSource book;
    private final long opened = System.nanoTime();
    private long lastFrame = -1L;
    private int spread;
    @Nullable
    private PageCanvas left;
    @Nullable
    private PageCanvas right;

    private StationScreen(StationView view) {
        this.view = view;
        this.behavior = DiegesisClient.behavior(view.station());
        this.book = DiegesisClient.book(view.station()).map(entry -> (BookSource) entry.source().apply(view.station())).orElse(null);
    }

    // Opens, on the client, a station the server opened for its player: the scene is built from the given node
    // definitions (the station's scene, which the library reads from its assets), the view reads the client's copy of
    // the held stack, and the actions it sends are run by the station's logic on the server.
    public static StationScreen open(StationContext station, ServerPlayer player, List<NodeView.Definition> scene) {
        Minecraft minecraft = Minecraft.getInstance();
        StationView view = new StationView(station.type().id(), minecraft.level, () -> minecraft.player.getMainHandItem(),
                action -> station.action(player, action.action(), action.data()));
        scene.forEach(node -> view.addNode(new NodeView(node)));
        StationScreen screen = new StationScreen(view);
        minecraft.gui.setScreen(screen);
        screen.behavior.ifPresent(behavior -> {
            behavior.onOpen(view);
            behavior.onSceneReady(view);
        });
        Object current = screen.book == null ? null : screen.book.current(view);
        if (current != null) {
            screen.turnTo(current.toString());
        }
        return screen;
    }

    // Diegesis's client side of a station the server opened for a player: on that player's client its screen opens on
    // the station's scene, the node list the library reads from the mod's assets (this mod ships none: no nodes).
    public static void opened(Player player, StationContext station) {
        if (playsAs(player) && player instanceof ServerPlayer opener) {
            open(station, opener, List.of());
        }
    }

    // The station the server closed for a player: its screen closes on that player's client.
    public static void closed(Player player) {
        if (playsAs(player) && Minecraft.getInstance().gui.screen() instanceof StationScreen screen) {
            screen.close();
        }
    }

    private static boolean playsAs(Player player) {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID());
    }

    public StationView view() {
        return view;
    }

    @Override
    public void tick() {
        behavior.ifPresent(behavior -> behavior.tick(view));
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        float dt = lastFrame < 0L ? 0f : (now - lastFrame) / 1.0e9f;
        lastFrame = now;
        behavior.ifPresent(behavior -> behavior.frame(view, dt));
        if (book != null && spread < pages().size()) {
            BookPage page = pages().get(spread);
            float time = (now - opened) / 1.0e9f;
            right = draw(book.drawer(page), false, time);
            left = book.spreads() ? draw(book.leftDrawer(page), true, time) : null;
        }
    }

    private static PageCanvas draw(BookPageDrawer drawer, boolean leftPage, float time) {
        PageCanvas canvas = new PageCanvas(Minecraft.getInstance().font, PAGE_WIDTH, leftPage ? 0f : BINDING, leftPage, time,
                Float.NaN, Float.NaN);
        drawer.draw(canvas, leftPage);
        return canvas;
    }

    // A click on a scene node with the stack the cursor carries; true when the behaviour took it.
    public boolean click(String node, int button, boolean shift) {
        ItemStack carried = Minecraft.getInstance().player.containerMenu.getCarried();
        return behavior.map(behavior -> behavior.onItemClick(view, node, carried, button, shift)).orElse(false);
    }

    public List<BookPage> pages() {
        return book == null ? List.of() : book.pages(view);
    }

    // Opens the book at the page with the key; false when there is none.
    public boolean turnTo(String key) {
        List<BookPage> pages = pages();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).key().equals(key)) {
                spread = i;
                return true;
            }
        }
        return false;
    }

    // A click on a page of the last drawn spread: a link under it turns to its page.
    public boolean clickPage(boolean leftPage, float x, float y) {
        PageCanvas page = leftPage ? left : right;
        return page != null && page.links().stream().filter(link -> link.contains(x, y)).findFirst()
                .map(link -> turnTo(link.page())).orElse(false);
    }

    // The page last drawn on that side, or null.
    @Nullable
    public PageCanvas page(boolean leftPage) {
        return leftPage ? left : right;
    }

    public void close() {
        behavior.ifPresent(behavior -> behavior.onClose(view));
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gui.screen() == this) {
            minecraft.gui.setScreen(null);
        }
    }
}
