// Stand-in for the host's player input: console actions that do what a player's clicks do in the game.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The console words other than commands: each does the host's part of a player's action. A use runs on the
 * client side first, then on the server side; the client shares the server's world, inventory and containers.
 */
final class PlayerActions {
    private static final String HELP = "Actions: give <item id> [count], hold <1-9>, place <block id> <x> <y> <z>, break <x> <y> <z>, "
            + "use <x> <y> <z>, useitem, look <x> <y> <z>, screen, click <label> [n], type <text>, slot <n>, esc, tooltip, tab, tick <n>, die, kill";

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;
    private final Minecraft minecraft = Minecraft.m_91087_();
    /** The block entity renderers, made through their registered providers as the client does when it loads its resources. */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    PlayerActions(MinecraftServer server, ServerPlayer player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
        // Closing a container screen closes the server's menu too, as the client's close packet does.
        minecraft.closeContainerHandler = menu -> player.m_6915_();
        EntityRenderersEvent.RegisterRenderers.PROVIDERS.forEach(
                (type, provider) -> renderers.put(type, provider.m_173570_(new BlockEntityRendererProvider.Context())));
    }

    void run(String line) {
        String[] words = line.split(" +");
        String rest = line.substring(words[0].length()).strip();
        Screen screenBefore = minecraft.f_91080_;
        int dropsBefore = level().droppedItems.size();
        try {
            switch (words[0]) {
                case "give" -> give(item(arg(words, 1)), words.length > 2 ? number(words, 2) : 1);
                case "hold" -> hold(number(words, 1));
                case "place" -> place(block(arg(words, 1)), pos(words, 2));
                case "break" -> breakBlock(pos(words, 1));
                case "use" -> use(pos(words, 1));
                case "useitem" -> useItem();
                case "look" -> look(pos(words, 1));
                case "screen" -> printScreen();
                case "click" -> click(rest);
                case "type" -> type(rest);
                case "slot" -> shiftClick(number(words, 1));
                case "esc" -> screen().m_7933_(256, 0, 0);
                case "tooltip" -> tooltip();
                case "tab" -> tab();
                case "tick" -> tick(number(words, 1));
                case "die" -> die();
                case "kill" -> kill();
                default -> throw new Problem("Unknown action: " + words[0] + ". " + HELP);
            }
        } catch (Problem problem) {
            out.println(problem.getMessage());
        }
        // The client ticks the open screen (a container screen notices changes to its slots).
        if (minecraft.f_91080_ != null) {
            // The game ticks the open screen on every client tick, twenty times a second, but here
            // it is ticked once per action line, so "tick 100" still gives the screen a single
            // tick.
            minecraft.f_91080_.m_86600_();
        }
        for (ItemStack dropped : level().droppedItems.subList(dropsBefore, level().droppedItems.size())) {
            out.println("Dropped " + describe(dropped) + ".");
        }
        if (minecraft.f_91080_ != screenBefore) {
            out.println(minecraft.f_91080_ == null ? "Screen closed." : "Screen opened: " + minecraft.f_91080_.m_96636_().getString());
        }
    }

    private void give(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_150109_().m_36054_(stack);
        out.println("Gave " + (count - stack.m_41613_()) + " " + name(new ItemStack(item)) + ".");
    }

    private void hold(int hotbarSlot) {
        if (hotbarSlot < 1 || hotbarSlot > 9) {
            throw new Problem("Hotbar slots are 1 to 9.");
        }
        player.m_150109_().f_35977_ = hotbarSlot - 1;
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        out.println("Holding slot " + hotbarSlot + ": " + (held.m_41619_() ? "nothing" : describe(held)) + ".");
    }

    private void place(Block block, BlockPos pos) {
        Level level = level();
        if (!level.m_8055_(pos).m_60795_()) {
            out.println("There is already a block at " + pos.m_123344_() + ".");
            return;
        }
        // The placement context here is built from one value of the player alone, while the game's
        // context also carries the hand, the held stack and the clicked face and position, so a
        // block whose placement state reads those cannot see them here.
        BlockState state = block.m_5573_(new BlockPlaceContext(player.m_6350_()));
        if (state == null) {
            out.println(blockName(block) + " cannot be placed there.");
            return;
        }
        // Unlike a placement in the game, the block goes in without the player holding it, and no
        // item is taken from the inventory.
        level.setBlock(pos, state);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player));
        out.println("Placed " + blockName(block) + " at " + pos.m_123344_() + ".");
    }

    private void breakBlock(BlockPos pos) {
        BlockState state = level().m_8055_(pos);
        if (state.m_60795_()) {
            out.println("There is no block at " + pos.m_123344_() + ".");
        } else {
            // The block is destroyed whatever listeners do with this event, while in the game
            // Forge leaves the block in place when its break event is cancelled.
            MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player));
            level().destroyByPlayer(pos, player);
            out.println("Broke " + blockName(state.m_60734_()) + " at " + pos.m_123344_() + ".");
        }
    }

    /** Right-click on a block: the block's use on each side; when the client's use passes, the held item is used. */
    private void use(BlockPos pos) {
        BlockState state = level().m_8055_(pos);
        BlockHitResult hit = new BlockHitResult();
        InteractionResult client = state.m_60734_().m_6227_(state, level().clientView(), pos, player, InteractionHand.MAIN_HAND, hit);
        state.m_60734_().m_6227_(state, level(), pos, player, InteractionHand.MAIN_HAND, hit);
        if (!client.consumesAction()) {
            useItem();
        }
    }

    private void useItem() {
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) {
            out.println("Nothing happens: the main hand is empty.");
            return;
        }
        held.getItem().m_7203_(level().clientView(), player, InteractionHand.MAIN_HAND);
        InteractionResultHolder<ItemStack> result = held.getItem().m_7203_(level(), player, InteractionHand.MAIN_HAND);
        if (result.getObject() != held) {
            player.m_150109_().m_6836_(player.m_150109_().f_35977_, result.getObject());
        }
    }

    /**
     * One frame of the block entity's renderer at that position, with full daylight and no overlay: prints each quad
     * it draws, with its colour and its horizontal span on the block face (x, or z on an east or west face).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void look(BlockPos pos) {
        BlockState state = level().m_8055_(pos);
        if (state.m_60795_()) {
            out.println("There is no block at " + pos.m_123344_() + ".");
            return;
        }
        BlockEntity blockEntity = level().clientView().m_7702_(pos);
        BlockEntityRenderer renderer = blockEntity == null ? null : renderers.get(blockEntity.m_58903_());
        if (renderer == null) {
            out.println(blockName(state.m_60734_()) + " at " + pos.m_123344_() + " has no renderer.");
            return;
        }
        List<Vertex> vertices = new ArrayList<>();
        VertexRecorder recorder = new VertexRecorder(vertices);
        // The pose stack starts untranslated, while the game's block entity dispatcher first moves
        // it to the block's position relative to the camera, so the printed coordinates are
        // relative to the block's own corner rather than the world.
        renderer.m_6922_(blockEntity, 0.0F, new PoseStack(), renderType -> recorder, 0xF000F0, OverlayTexture.f_118083_);
        if (vertices.isEmpty()) {
            out.println("Nothing was drawn at " + pos.m_123344_() + ".");
            return;
        }
        out.println("Drew " + vertices.size() / 4 + " quad(s) at " + pos.m_123344_() + ":");
        for (int first = 0; first + 3 < vertices.size(); first += 4) {
            List<Vertex> quad = vertices.subList(first, first + 4);
            boolean alongX = quad.stream().anyMatch(vertex -> vertex.position.x != quad.get(0).position.x);
            DoubleSummaryStatistics span = quad.stream().mapToDouble(vertex -> alongX ? vertex.position.x : vertex.position.z).summaryStatistics();
            out.printf("  quad #%08X %s %.4f to %.4f%n", quad.get(0).color, alongX ? "x" : "z", span.getMin(), span.getMax());
        }
    }

    /** Title, the screen's own text, its widgets and, for a container screen, its slots. */
    private void printScreen() {
        Screen screen = screen();
        out.println("Screen: " + screen.m_96636_().getString());
        List<String> text = new ArrayList<>(screen.renderToGraphics().drawnStrings);
        for (AbstractWidget widget : screen.children()) {
            GuiGraphics own = new GuiGraphics();
            widget.m_88315_(own, -1, -1, 0.0F);
            own.drawnStrings.forEach(text::remove);
        }
        text.stream().filter(string -> !string.isBlank()).forEach(string -> out.println("  text: " + string));
        for (AbstractWidget widget : screen.children()) {
            String box = widget instanceof EditBox edit ? " [" + edit.m_94155_() + "]" + (edit.m_93696_() ? " (focused)" : "") : "";
            out.println("  " + widget.getClass().getSimpleName().toLowerCase() + ": " + widget.m_6035_().getString() + box
                    + (widget.m_142518_() ? "" : " (inactive)"));
        }
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            for (Slot slot : containerScreen.m_6262_().f_38839_) {
                if (slot.m_6657_() || !(slot.f_40218_ instanceof Inventory)) {
                    out.println("  slot " + slot.f_40219_ + ": " + (slot.m_6657_() ? describe(slot.m_7993_()) : "empty"));
                }
            }
        }
    }

    /** Clicks the widget with that label (the n-th of several, when a number follows) through the screen's mouse handling. */
    private void click(String label) {
        Screen screen = screen();
        int nth = 1;
        List<AbstractWidget> matches = labelled(screen, label);
        if (matches.isEmpty() && label.matches(".* \\d+")) {
            nth = Integer.parseInt(label.substring(label.lastIndexOf(' ') + 1));
            label = label.substring(0, label.lastIndexOf(' '));
            matches = labelled(screen, label);
        }
        if (matches.size() < nth || nth < 1) {
            out.println("No widget labelled \"" + label + "\" on this screen.");
        } else if (!screen.clickWidget(matches.get(nth - 1))) {
            out.println("Nothing happens: \"" + label + "\" is not active.");
        }
    }

    private static List<AbstractWidget> labelled(Screen screen, String label) {
        return screen.children().stream().filter(widget -> widget.m_6035_().getString().equalsIgnoreCase(label)).toList();
    }

    private void type(String text) {
        Screen screen = screen();
        if (!(screen.getFocused() instanceof EditBox box)) {
            out.println("No text box is focused.");
            return;
        }
        screen.typeText(text);
        out.println("Text box: " + box.m_94155_());
    }

    /** Shift-click on a slot of the open menu (the server's menu; the client's shows the same containers). */
    private void shiftClick(int index) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == player.f_36095_) {
            out.println("No container is open.");
            return;
        }
        if (index < 0 || index >= menu.f_38839_.size()) {
            throw new Problem("The open menu has slots 0 to " + (menu.f_38839_.size() - 1) + ".");
        }
        ItemStack before = menu.getSlot(index).m_7993_().m_41777_();
        menu.quickMove(index, player);
        int moved = before.m_41613_() - menu.getSlot(index).m_7993_().m_41613_();
        out.println(moved > 0 ? "Moved " + name(before) + " out of slot " + index + "." : "Nothing moved from slot " + index + ".");
    }

    private void tooltip() {
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) {
            out.println("The main hand is empty.");
            return;
        }
        out.println(name(held));
        List<Component> lines = new ArrayList<>();
        held.getItem().m_7373_(held, level().clientView(), lines, TooltipFlag.NORMAL);
        lines.forEach(line -> out.println("  " + line.getString()));
    }

    private void tab() {
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues()) {
            List<ItemStack> stacks = tab.buildContents();
            out.println("Creative tab " + tab.getDisplayName().getString() + " (" + stacks.size() + " items):");
            stacks.forEach(stack -> out.println("  " + name(stack) + " (" + ForgeRegistries.ITEMS.getKey(stack.getItem()) + ")"));
        }
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tickServer();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        }
        long time = level().m_46467_();
        out.println("Game time " + time + " (day " + time / 24000 + ").");
    }

    private void die() {
        // Only the death event is posted, and the same player object stays in use. In the game the
        // player would then see a death screen, and a respawn replaces the server player and fires
        // Forge's clone and respawn events; none of that happens here.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(null)));
        out.println("Player died and respawned.");
    }

    private void kill() {
        LivingEntity mob = new LivingEntity(level()) { };
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(player)));
        out.println("Player killed a mob.");
    }

    private ServerLevel level() {
        return server.m_129783_();
    }

    private Screen screen() {
        if (minecraft.f_91080_ == null) {
            throw new Problem("No screen is open.");
        }
        return minecraft.f_91080_;
    }

    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
        if (item == null) {
            throw new Problem("Unknown item: " + id);
        }
        return item;
    }

    private static Block block(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Block block = key == null ? null : ForgeRegistries.BLOCKS.getValue(key);
        if (block == null) {
            throw new Problem("Unknown block: " + id);
        }
        return block;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(number(words, from), number(words, from + 1), number(words, from + 2));
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new Problem("Missing arguments. " + HELP);
        }
        return words[index];
    }

    private static int number(String[] words, int index) {
        try {
            return Integer.parseInt(arg(words, index));
        } catch (NumberFormatException e) {
            throw new Problem("Not a number: " + words[index]);
        }
    }

    private static String name(ItemStack stack) {
        return stack.getHoverName().getString();
    }

    private static String describe(ItemStack stack) {
        return name(stack) + (stack.m_41613_() > 1 ? " x" + stack.m_41613_() : "");
    }

    private static String blockName(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return Component.m_237115_("block." + id.m_135827_() + "." + id.m_135815_()).getString();
    }

    /** A vertex as a frame receives it: its position after the pose, and its colour as 0xAARRGGBB. */
    private record Vertex(Vector3f position, int color) {
    }

    /** A vertex consumer that keeps each finished vertex instead of drawing it. */
    private static final class VertexRecorder implements VertexConsumer {
        private final List<Vertex> vertices;
        private Vector3f position = new Vector3f();
        private int color = -1;

        VertexRecorder(List<Vertex> vertices) {
            this.vertices = vertices;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            position = pose.transformPosition(x, y, z, new Vector3f());
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            color = alpha << 24 | red << 16 | green << 8 | blue;
            return this;
        }

        @Override
        public void m_5752_() {
            vertices.add(new Vertex(position, color));
        }
    }

    /** A wrong action line: its message is printed and nothing else happens. */
    private static final class Problem extends RuntimeException {
        Problem(String message) {
            super(message, null, false, false);
        }
    }
}
