/*
 * Shows a container screen for a learning bookshelf. It draws a bordered panel with slot
 * backgrounds, a title and a jurisdiction note, and a "read" button under each shelf slot that
 * holds a book. Book ids are read from the menu's shelf stacks. They are compared against a stored
 * snapshot on each m_181908_ call, so the buttons are rebuilt only when a slot's book changes.
 * Clicking a button hands that slot's book id to ClientBookOpener together with this screen.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.client.ClientBookOpener;
import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.menu.LearningBookshelfMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LearningBookshelfScreen extends AbstractContainerScreen<LearningBookshelfMenu> {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 218;
    private static final int PANEL_PADDING = 14;
    private static final int TEXT_COLOR = 0x242018;
    private static final int MUTED_COLOR = 0x665E52;
    private static final int PANEL_COLOR = 0xFFF3EAD7;
    private static final int PANEL_BORDER = 0xFF6D5B45;
    /**
     * Snapshot of the book id in each shelf slot, in slot order, with "" for a slot without a
     * book. m_7856_ refreshes it and m_181908_ compares against it.
     */
    private List<String> lastBookIds = List.of();

    public LearningBookshelfScreen(LearningBookshelfMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Panel size and title position come from these constants: the title is drawn at
        // (f_97728_, f_97729_), which is (14, 10) inside the panel.
        this.f_97726_ = PANEL_WIDTH;
        this.f_97727_ = PANEL_HEIGHT;
        this.f_97728_ = PANEL_PADDING;
        this.f_97729_ = 10;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Taking the snapshot before building the buttons means the next m_181908_ sees no change
        // and does not rebuild them a second time.
        this.lastBookIds = currentBookIds();
        rebuildReadButtons();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        List<String> bookIds = currentBookIds();
        // List equality compares slot by slot, so moving a book to another slot also counts as a
        // change. The buttons then follow the book to its new position.
        if (!bookIds.equals(this.lastBookIds)) {
            this.lastBookIds = bookIds;
            rebuildReadButtons();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The border colour is filled 2 pixels larger on every side, and the panel colour is then
        // painted over it, which leaves a 2-pixel frame. For 300x218 the outer fill is 304x222.
        graphics.m_280509_(f_97735_ - 2, f_97736_ - 2, f_97735_ + f_97726_ + 2, f_97736_ + f_97727_ + 2, PANEL_BORDER);
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, PANEL_COLOR);
        // Slot positions are read from LearningBookshelfMenu's constants, so the drawn backgrounds
        // line up with the menu's slots.
        for (int index = 0; index < LearningBookshelfMenu.SHELF_SLOT_COUNT; index++) {
            drawSlotBackground(graphics, LearningBookshelfMenu.SHELF_SLOT_X[index], LearningBookshelfMenu.SHELF_SLOT_Y);
        }
        drawPlayerInventoryBackground(graphics);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, ManisUiText.ui(f_96539_), f_97728_, f_97729_, TEXT_COLOR, false);
        // The note wraps at the panel width minus padding on both sides: 300 - 28 = 272 pixels,
        // starting at y = 24 below the title.
        ManisUiTextRenderer.drawWrapped(graphics, f_96547_, jurisdictionNote(), PANEL_PADDING, 24, f_97726_ - PANEL_PADDING * 2, MUTED_COLOR);
    }

    private Component jurisdictionNote() {
        // A blank jurisdiction shows the "all" note. Otherwise the translated jurisdiction label
        // is inserted as the argument of the note text.
        if (f_97732_.jurisdiction().isBlank()) {
            return ManisUiText.translatable("screen.manis_academy.learning_bookshelf.jurisdiction_note_all");
        }
        return ManisUiText.translatable(
                "screen.manis_academy.learning_bookshelf.jurisdiction_note",
                ManisUiText.translatable(f_97732_.jurisdictionLabelKey())
        );
    }

    private void rebuildReadButtons() {
        // m_169413_ runs before any button is added, so each rebuild starts from no widgets rather
        // than stacking new buttons on old ones.
        m_169413_();
        for (int index = 0; index < LearningBookshelfMenu.SHELF_SLOT_COUNT; index++) {
            String bookId = bookIdAt(index);
            // Empty slots get no button, so the number of buttons equals the number of filled
            // slots.
            if (bookId.isBlank()) {
                continue;
            }
            // The button sits 15 pixels left of its slot's x at the menu's READ_BUTTON_Y. Both are
            // offset by f_97735_ and f_97736_, the same values drawSlotBackground adds.
            int buttonX = f_97735_ + LearningBookshelfMenu.SHELF_SLOT_X[index] - 15;
            int buttonY = f_97736_ + LearningBookshelfMenu.READ_BUTTON_Y;
            // The lambda captures this iteration's bookId. A button keeps opening the book that
            // was in its slot at rebuild time until the next rebuild.
            m_142416_(Button.m_253074_(
                            ManisUiText.translatable("screen.manis_academy.learning_bookshelf.read"),
                            button -> ClientBookOpener.openBook(bookId, this))
                    .m_252987_(buttonX, buttonY, LearningBookshelfMenu.READ_BUTTON_WIDTH, 20)
                    .m_253136_());
        }
    }

    private List<String> currentBookIds() {
        List<String> ids = new ArrayList<>();
        for (int index = 0; index < LearningBookshelfMenu.SHELF_SLOT_COUNT; index++) {
            ids.add(bookIdAt(index));
        }
        // The result has one entry per slot, including "" for empty slots, so its positions match
        // slot indexes. It is an unmodifiable copy, so the stored snapshot cannot change under the
        // comparison.
        return List.copyOf(ids);
    }

    private String bookIdAt(int slot) {
        ItemStack stack = f_97732_.shelfStack(slot);
        // A stack without a book id yields "", which rebuildReadButtons treats as an empty slot.
        return LearningBookItem.getBookId(stack).orElse("");
    }

    private void drawPlayerInventoryBackground(GuiGraphics graphics) {
        // Three rows of nine slots at an 18-pixel pitch, then the hotbar row at its own HOTBAR_Y.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlotBackground(graphics, LearningBookshelfMenu.PLAYER_INVENTORY_X + column * 18, LearningBookshelfMenu.PLAYER_INVENTORY_Y + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            drawSlotBackground(graphics, LearningBookshelfMenu.PLAYER_INVENTORY_X + column * 18, LearningBookshelfMenu.HOTBAR_Y);
        }
    }

    private void drawSlotBackground(GuiGraphics graphics, int x, int y) {
        // A dark 18x18 frame starting one pixel up and left of the slot, with a light 16x16 fill
        // painted inside it.
        graphics.m_280509_(f_97735_ + x - 1, f_97736_ + y - 1, f_97735_ + x + 17, f_97736_ + y + 17, 0xFF7C684E);
        graphics.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + 16, f_97736_ + y + 16, 0xFFE1D2B9);
    }
}
