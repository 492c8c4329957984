/*
 * Container menu for the book binding table, holding the table's two slots followed by 27 main
 * inventory and 9 hotbar slots of the player. One constructor takes the block entity directly. The
 * other reads the table position, jurisdiction strings and the filter and selection payloads from
 * a buffer and looks up the block entity itself. Both feed a single private constructor. The
 * jurisdiction, options and initial selection are only stored and handed out through accessors. A
 * single slotsVisible flag read by every slot class lets the screen hide all slots at once, and
 * m_7648_ routes stacks between regions by the index constants.
 */
package com.valvoza.manisacademy.menu;

import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.network.BookBindingSelectionPayload;
import com.valvoza.manisacademy.network.BookFilterOptionsPayload;
import com.valvoza.manisacademy.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BookBindingTableMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;
    /**
     * Slot index layout: 0 input, 1 output, 2–28 main inventory and 29–37 hotbar; every END
     * constant is exclusive, so HOTBAR_END is 38.
     */
    public static final int PLAYER_INVENTORY_START = 2;
    public static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    public static final int HOTBAR_START = PLAYER_INVENTORY_END;
    public static final int HOTBAR_END = HOTBAR_START + 9;
    public static final int INPUT_X = 42;
    public static final int INPUT_Y = 42;
    public static final int OUTPUT_X = 104;
    public static final int OUTPUT_Y = 42;
    /**
     * Main grid origin; slots step 18 px, so the third row sits at y 180 and the hotbar below it
     * at y 202.
     */
    public static final int PLAYER_INVENTORY_X = 69;
    public static final int PLAYER_INVENTORY_Y = 144;
    public static final int HOTBAR_Y = 202;

    /**
     * Either the table's block entity or, when the buffer path finds none at the position, an
     * empty SimpleContainer of SLOT_COUNT slots.
     */
    private final Container tableContainer;
    private final BlockPos tablePos;
    private final String jurisdiction;
    private final String jurisdictionLabelKey;
    private final BookFilterOptionsPayload options;
    private final BookBindingSelectionPayload initialSelection;
    /**
     * Read by every slot class's m_6659_, so one setSlotsVisible call changes all slots together;
     * starts true.
     */
    private boolean slotsVisible = true;

    public BookBindingTableMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(containerId, playerInventory, readClientData(playerInventory, buffer));
    }

    public BookBindingTableMenu(
            int containerId,
            Inventory playerInventory,
            BookBindingTableBlockEntity table,
            String jurisdiction,
            String jurisdictionLabelKey,
            BookFilterOptionsPayload options,
            BookBindingSelectionPayload initialSelection
    ) {
        // The position comes from the block entity itself via m_58899_.
        this(containerId, playerInventory, table, table.m_58899_(), jurisdiction, jurisdictionLabelKey, options, initialSelection);
    }

    private BookBindingTableMenu(int containerId, Inventory playerInventory, ClientData data) {
        this(containerId, playerInventory, data.container(), data.pos(), data.jurisdiction(), data.jurisdictionLabelKey(), data.options(), data.initialSelection());
    }

    private BookBindingTableMenu(
            int containerId,
            Inventory playerInventory,
            Container tableContainer,
            BlockPos tablePos,
            String jurisdiction,
            String jurisdictionLabelKey,
            BookFilterOptionsPayload options,
            BookBindingSelectionPayload initialSelection
    ) {
        super(ModMenuTypes.BOOK_BINDING_TABLE.get(), containerId);
        m_38869_(tableContainer, BookBindingTableBlockEntity.SLOT_COUNT);
        this.tableContainer = tableContainer;
        this.tablePos = tablePos;
        this.jurisdiction = jurisdiction;
        this.jurisdictionLabelKey = jurisdictionLabelKey;
        this.options = options;
        this.initialSelection = initialSelection;
        // Paired with tableContainer.m_5785_ in m_6877_ for the same player.
        this.tableContainer.m_5856_(playerInventory.f_35978_);
        // Adding order fixes slot indexes: input must come first and output second to match
        // INPUT_SLOT and OUTPUT_SLOT, with player slots from 2.
        m_38897_(new InputSlot(tableContainer, INPUT_SLOT, INPUT_X, INPUT_Y));
        m_38897_(new OutputSlot(tableContainer, OUTPUT_SLOT, OUTPUT_X, OUTPUT_Y));
        addPlayerInventory(playerInventory);
    }

    public BlockPos tablePos() {
        return tablePos;
    }

    public String jurisdiction() {
        return jurisdiction;
    }

    public String jurisdictionLabelKey() {
        return jurisdictionLabelKey;
    }

    public BookFilterOptionsPayload options() {
        return options;
    }

    public BookBindingSelectionPayload initialSelection() {
        return initialSelection;
    }

    /**
     * True only when the input holds Items.f_42517_ and the output slot passes m_41619_.
     */
    public boolean canCreateClient() {
        return tableContainer.m_8020_(INPUT_SLOT).m_150930_(Items.f_42517_)
                && tableContainer.m_8020_(OUTPUT_SLOT).m_41619_();
    }

    @Override
    public boolean m_6875_(Player player) {
        return tableContainer.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        tableContainer.m_5785_(player);
    }

    public ItemStack m_7648_(Player player, int index) {
        ItemStack movedCopy = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return movedCopy;
        }
        ItemStack slotStack = slot.m_7993_();
        // The copy is taken before moving so a successful call returns the stack as it was.
        movedCopy = slotStack.m_41777_();
        // Output stacks go to any player slot 2–37 with true as the last m_38903_ argument, and
        // m_40234_ then gets both the moved and the original stack.
        if (index == OUTPUT_SLOT) {
            if (!m_38903_(slotStack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.f_41583_;
            }
            slot.m_40234_(slotStack, movedCopy);
        } else if (index == INPUT_SLOT) {
            if (!m_38903_(slotStack, PLAYER_INVENTORY_START, HOTBAR_END, false)) {
                return ItemStack.f_41583_;
            }
        } else if (slotStack.m_150930_(Items.f_42517_)) {
            if (!m_38903_(slotStack, INPUT_SLOT, INPUT_SLOT + 1, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index >= PLAYER_INVENTORY_START && index < PLAYER_INVENTORY_END) {
            if (!m_38903_(slotStack, HOTBAR_START, HOTBAR_END, false)) {
                return ItemStack.f_41583_;
            }
        } else if (index >= HOTBAR_START && index < HOTBAR_END && !m_38903_(slotStack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false)) {
            return ItemStack.f_41583_;
        }

        if (slotStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An unchanged m_41613_ means nothing moved, so an empty stack is returned and m_142406_
        // is skipped.
        if (slotStack.m_41613_() == movedCopy.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, slotStack);
        return movedCopy;
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use player indexes 9–35; e.g. row 2, column 8 is index 35 at
                // (213, 180).
                m_38897_(new VisibleSlot(playerInventory, col + row * 9 + 9, PLAYER_INVENTORY_X + col * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar slots map to player indexes 0–8 in one row at HOTBAR_Y.
            m_38897_(new VisibleSlot(playerInventory, col, PLAYER_INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    public void setSlotsVisible(boolean visible) {
        this.slotsVisible = visible;
    }

    private class InputSlot extends Slot {
        InputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return slotsVisible;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Matches the item that canCreateClient and m_7648_ expect in the input.
            return stack.m_150930_(Items.f_42517_);
        }
    }

    private class OutputSlot extends Slot {
        OutputSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return slotsVisible;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Rejects every stack, so nothing can be placed into the output slot through this
            // menu.
            return false;
        }
    }

    private class VisibleSlot extends Slot {
        VisibleSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_6659_() {
            return slotsVisible;
        }
    }

    private record ClientData(
            BlockPos pos,
            String jurisdiction,
            String jurisdictionLabelKey,
            BookFilterOptionsPayload options,
            BookBindingSelectionPayload initialSelection,
            Container container
    ) {
    }

    private static ClientData readClientData(Inventory playerInventory, FriendlyByteBuf buffer) {
        // Fields are read in fixed order: position, two strings of at most 128 characters, options
        // payload, then selection payload; the writer must match that order.
        BlockPos pos = buffer.m_130135_();
        String jurisdiction = buffer.m_130136_(128);
        String jurisdictionLabelKey = buffer.m_130136_(128);
        BookFilterOptionsPayload options = BookFilterOptionsPayload.decode(buffer);
        BookBindingSelectionPayload initialSelection = BookBindingSelectionPayload.decode(buffer);
        // The block entity is looked up at the sent position in the level of the inventory's
        // f_35978_.
        BlockEntity blockEntity = playerInventory.f_35978_.m_9236_().m_7702_(pos);
        // Without a table block entity at the position, use an empty two-slot stand-in.
        Container container = blockEntity instanceof BookBindingTableBlockEntity table
                ? table
                : new SimpleContainer(BookBindingTableBlockEntity.SLOT_COUNT);
        return new ClientData(pos, jurisdiction, jurisdictionLabelKey, options, initialSelection, container);
    }
}
