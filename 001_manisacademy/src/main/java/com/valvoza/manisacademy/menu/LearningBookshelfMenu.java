/*
 * Backs the container screen for a learning bookshelf: five shelf slots come first, then the
 * player's 27 inventory slots and 9 hotbar slots, placed using the public coordinate constants.
 * The server builds the menu from the block entity and two jurisdiction strings. The buffer
 * constructor rebuilds the same state from a position and those two strings, and falls back to an
 * empty five-slot container when no shelf block entity is found there. Shelf slots accept only
 * books whose id belongs to the menu's jurisdiction and is not already shelved, and m_7648_ moves
 * stacks between shelf, inventory and hotbar under the same rule.
 */
package com.valvoza.manisacademy.menu;

import com.valvoza.manisacademy.block.entity.LearningBookshelfBlockEntity;
import com.valvoza.manisacademy.content.ContentJurisdictions;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.registry.ModMenuTypes;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LearningBookshelfMenu extends AbstractContainerMenu {
    /**
     * Menu slot indices: shelf 0-4, inventory 5-31 (PLAYER_INVENTORY_END = 5 + 27 = 32, exclusive)
     * and hotbar 32-40 (HOTBAR_END = 41, exclusive); the ranges in m_7648_ depend on slots being
     * added in exactly this order.
     */
    public static final int SHELF_SLOT_COUNT = 5;
    public static final int PLAYER_INVENTORY_START = SHELF_SLOT_COUNT;
    public static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    public static final int HOTBAR_START = PLAYER_INVENTORY_END;
    public static final int HOTBAR_END = HOTBAR_START + 9;
    /**
     * One x per shelf slot, 54 pixels apart; the array length must equal SHELF_SLOT_COUNT or the
     * constructor loop indexes past its end.
     */
    public static final int[] SHELF_SLOT_X = {30, 84, 138, 192, 246};
    public static final int SHELF_SLOT_Y = 58;
    public static final int READ_BUTTON_Y = 80;
    public static final int READ_BUTTON_WIDTH = 48;
    /**
     * Origin of the inventory grid; slots are 18 pixels apart, so the third row sits at y = 126 +
     * 36 = 162, and the hotbar row uses its own HOTBAR_Y.
     */
    public static final int PLAYER_INVENTORY_X = 69;
    public static final int PLAYER_INVENTORY_Y = 126;
    public static final int HOTBAR_Y = 184;

    /**
     * Either the shelf block entity itself or, when the buffer constructor found none at the
     * position, a standalone five-slot container.
     */
    private final Container shelfContainer;
    private final BlockPos shelfPos;
    private final String jurisdiction;
    private final String jurisdictionLabelKey;

    /**
     * Used when the menu is built from network data; the buffer must hold the position and the two
     * strings in the order readClientData reads them.
     */
    public LearningBookshelfMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(containerId, playerInventory, readClientData(playerInventory, buffer));
    }

    public LearningBookshelfMenu(
            int containerId,
            Inventory playerInventory,
            LearningBookshelfBlockEntity shelf,
            String jurisdiction,
            String jurisdictionLabelKey
    ) {
        // The shelf position comes from shelf.m_58899_(), so callers supply only the jurisdiction
        // strings.
        this(containerId, playerInventory, shelf, shelf.m_58899_(), jurisdiction, jurisdictionLabelKey);
    }

    private LearningBookshelfMenu(int containerId, Inventory playerInventory, ClientData data) {
        this(
                containerId,
                playerInventory,
                data.container(),
                data.pos(),
                data.jurisdiction(),
                data.jurisdictionLabelKey()
        );
    }

    private LearningBookshelfMenu(
            int containerId,
            Inventory playerInventory,
            Container shelfContainer,
            BlockPos shelfPos,
            String jurisdiction,
            String jurisdictionLabelKey
    ) {
        super(ModMenuTypes.LEARNING_BOOKSHELF.get(), containerId);
        m_38869_(shelfContainer, SHELF_SLOT_COUNT);

        this.shelfContainer = shelfContainer;
        this.shelfPos = shelfPos;
        // Null strings become empty, so the accessors and the jurisdiction checks never receive
        // null.
        this.jurisdiction = jurisdiction == null ? "" : jurisdiction;
        this.jurisdictionLabelKey = jurisdictionLabelKey == null ? "" : jurisdictionLabelKey;
        // Paired with the m_5785_ call on the same container in m_6877_.
        this.shelfContainer.m_5856_(playerInventory.f_35978_);

        // Shelf slots are added before the player slots so they take menu indices 0-4.
        for (int index = 0; index < SHELF_SLOT_COUNT; index++) {
            m_38897_(new ShelfSlot(shelfContainer, index, SHELF_SLOT_X[index], SHELF_SLOT_Y));
        }

        addPlayerInventory(playerInventory);
    }

    public BlockPos shelfPos() {
        return shelfPos;
    }

    public String jurisdiction() {
        return jurisdiction;
    }

    public String jurisdictionLabelKey() {
        return jurisdictionLabelKey;
    }

    public ItemStack shelfStack(int slot) {
        return shelfContainer.m_8020_(slot);
    }

    @Override
    public boolean m_6875_(Player player) {
        return shelfContainer.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        shelfContainer.m_5785_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Every failure path returns the empty stack; on success the copy made before moving is
        // returned.
        ItemStack movedCopy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return movedCopy;
        }

        ItemStack slotStack = slot.m_7993_();
        movedCopy = slotStack.m_41777_();
        // A shelf slot unloads into the whole player area, indices 5 to 40.
        if (index < SHELF_SLOT_COUNT) {
            if (!m_38903_(slotStack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (isAcceptedLearningBook(slotStack)) {
            if (!m_38903_(slotStack, 0, SHELF_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index >= PLAYER_INVENTORY_START && index < PLAYER_INVENTORY_END) {
            if (!m_38903_(slotStack, HOTBAR_START, HOTBAR_END, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index >= HOTBAR_START && index < HOTBAR_END && !m_38903_(slotStack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false)) {
            return ItemStack.f_41583_;
        }

        // slotStack is the live stack in the slot and is shrunk by the move, so an emptied stack
        // is cleared from the slot and a partly moved one only marks the slot changed.
        if (slotStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Equal counts before and after mean no item left the slot, so the empty stack is
        // returned.
        if (slotStack.m_41613_() == movedCopy.m_41613_()) {
            return ItemStack.f_41583_;
        }

        // Reached only after at least one item has moved.
        slot.m_142406_(player, slotStack);
        return movedCopy;
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Rows map to player inventory indices 9-35 through column + row * 9 + 9; for example, row
        // 2 column 8 is index 35, drawn at (69 + 144, 126 + 36) = (213, 162).
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                m_38897_(new Slot(
                        playerInventory,
                        column + row * 9 + 9,
                        PLAYER_INVENTORY_X + column * 18,
                        PLAYER_INVENTORY_Y + row * 18
                ));
            }
        }

        // The hotbar uses inventory indices 0-8, drawn in its own row at HOTBAR_Y.
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, PLAYER_INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    /**
     * Whole-shelf test used by m_7648_: the stack must carry a book id, belong to this menu's
     * jurisdiction and not already sit in any of the five shelf slots.
     */
    private boolean isAcceptedLearningBook(ItemStack stack) {
        Optional<String> bookId = LearningBookItem.getBookId(stack);
        if (bookId.isEmpty()) {
            return false;
        }
        // Reloads content when the repository reports no books, before the jurisdiction lookup.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        return ContentJurisdictions.bookBelongsToJurisdiction(bookId.get(), jurisdiction)
                && !containsBook(bookId.get());
    }

    /**
     * Same test as isAcceptedLearningBook, but it ignores the target slot so a book can go back
     * into the slot it came from. With id "x" in slot 2, placing "x" into slot 2 passes, while
     * placing it into slot 3 is refused.
     */
    private boolean mayPlaceInShelfSlot(int slot, ItemStack stack) {
        Optional<String> bookId = LearningBookItem.getBookId(stack);
        if (bookId.isEmpty()) {
            return false;
        }
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        return ContentJurisdictions.bookBelongsToJurisdiction(bookId.get(), jurisdiction)
                && !containsBookExcept(bookId.get(), slot);
    }

    /**
     * Uses the block entity's own lookup when the container is one; the scan below covers the
     * fallback container.
     */
    private boolean containsBook(String bookId) {
        if (shelfContainer instanceof LearningBookshelfBlockEntity shelf) {
            return shelf.containsBook(bookId);
        }

        for (int index = 0; index < SHELF_SLOT_COUNT; index++) {
            Optional<String> storedId = LearningBookItem.getBookId(shelfContainer.m_8020_(index));
            if (storedId.isPresent() && storedId.get().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as containsBook but skips excludedSlot in the scan.
     */
    private boolean containsBookExcept(String bookId, int excludedSlot) {
        if (shelfContainer instanceof LearningBookshelfBlockEntity shelf) {
            return shelf.containsBookExcept(bookId, excludedSlot);
        }

        for (int index = 0; index < SHELF_SLOT_COUNT; index++) {
            if (index == excludedSlot) {
                continue;
            }
            Optional<String> storedId = LearningBookItem.getBookId(shelfContainer.m_8020_(index));
            if (storedId.isPresent() && storedId.get().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the position and then two strings of at most 128 characters, in that fixed order, and
     * resolves the block entity in the player's level. Anything other than a shelf block entity
     * yields an empty five-slot container, so the slot layout stays the same.
     */
    private static ClientData readClientData(Inventory playerInventory, FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        String jurisdiction = buffer.m_130136_(128);
        String jurisdictionLabelKey = buffer.m_130136_(128);
        BlockEntity blockEntity = playerInventory.f_35978_.m_9236_().m_7702_(pos);
        Container container = blockEntity instanceof LearningBookshelfBlockEntity shelf
                ? shelf
                : new SimpleContainer(SHELF_SLOT_COUNT);
        return new ClientData(pos, jurisdiction, jurisdictionLabelKey, container);
    }

    /**
     * Bundles the values read by readClientData so the buffer constructor can delegate with a
     * single this(...) call.
     */
    private record ClientData(BlockPos pos, String jurisdiction, String jurisdictionLabelKey, Container container) {
    }

    /**
     * Non-static so that placement checks use this menu's jurisdiction and shelf contents, passing
     * the slot's own container index.
     */
    private class ShelfSlot extends Slot {
        ShelfSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return mayPlaceInShelfSlot(getSlotIndex(), stack);
        }

        /**
         * Fixed at 1 for every shelf slot; the stack-specific override below returns the same
         * value.
         */
        @Override
        public int m_6641_() {
            return 1;
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return 1;
        }
    }
}
