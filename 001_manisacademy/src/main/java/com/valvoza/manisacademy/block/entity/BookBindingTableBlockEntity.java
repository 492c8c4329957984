/*
 * Keeps the binding table's two item slots and its selected book id. The input slot accepts only
 * one item kind, and the output slot is filled only by createOutput. createOutput takes one input
 * item and stores a single copy of the given book, but only while canCreateOutput holds. Changing
 * the selection marks the entity changed and sends a block update, so clients receive the full
 * saved tag and load it in onDataPacket. Saving writes the slots and a non-blank selection;
 * loading resets both slots before reading.
 */
package com.valvoza.manisacademy.block.entity;

import com.valvoza.manisacademy.registry.ModBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BookBindingTableBlockEntity extends BlockEntity implements Container {
    public static final int INPUT_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;
    public static final int SLOT_COUNT = 2;

    /**
     * Slots are never null; an empty slot holds the empty stack.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * An empty string means no selection; hasSelectedBook treats any blank value as none.
     */
    private String selectedBookId = "";

    public BookBindingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.BOOK_BINDING_TABLE.get(), pos, state);
    }

    public boolean canCreateOutput() {
        // Needs the accepted item in the input and an empty output, so a finished book is never
        // overwritten.
        return items.get(INPUT_SLOT).m_150930_(Items.f_42517_) && items.get(OUTPUT_SLOT).m_41619_();
    }

    public String selectedBookId() {
        return selectedBookId;
    }

    public boolean hasSelectedBook() {
        return !selectedBookId.isBlank();
    }

    public void setSelectedBookId(String selectedBookId) {
        // Null is stored as empty, so selectedBookId stays non-null for isBlank and saving.
        this.selectedBookId = selectedBookId == null ? "" : selectedBookId;
        m_6596_();
        syncToClient();
    }

    public void clearSelectedBookId() {
        setSelectedBookId("");
    }

    public boolean createOutput(ItemStack outputBook) {
        // Fails without changing anything when the table isn't ready or the given book is empty.
        if (!canCreateOutput() || outputBook.m_41619_()) {
            return false;
        }

        ItemStack input = items.get(INPUT_SLOT);
        // Takes one input item; a stack that runs out is replaced with the empty stack.
        input.m_41774_(1);
        if (input.m_41619_()) {
            items.set(INPUT_SLOT, ItemStack.f_41583_);
        }

        // The output is a copy trimmed to a count of 1, so the caller's stack is not modified.
        ItemStack output = outputBook.m_41777_();
        output.m_41764_(1);
        items.set(OUTPUT_SLOT, output);
        m_6596_();
        return true;
    }

    public boolean dropContents(Level level, BlockPos pos) {
        if (m_7983_()) {
            return false;
        }

        // Drops every slot's contents at the position, then clears the slots so nothing can be
        // dropped twice.
        Containers.m_19002_(level, pos, this);
        m_6211_();
        m_6596_();
        return true;
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack removed = ContainerHelper.m_18969_(items, slot, amount);
        if (!removed.m_41619_()) {
            m_6596_();
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The count is capped at the container's maximum stack size after the stack is stored.
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Only the input slot accepts insertion, and only the accepted item; the output slot never
        // accepts insertion.
        return slot == INPUT_SLOT && stack.m_150930_(Items.f_42517_);
    }

    @Override
    public void m_6211_() {
        // Clearing does not mark the entity changed; dropContents does that after calling it.
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
        // A blank selection is left out of the tag.
        if (!selectedBookId.isBlank()) {
            tag.m_128359_("SelectedBookId", selectedBookId);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots are reset before reading, so slots missing from the tag end up empty instead of
        // keeping old stacks.
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        // A missing key reads as an empty string, which restores "no selection".
        selectedBookId = tag.m_128461_("SelectedBookId");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved data, so clients see both the items and the selection.
        return m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    private void syncToClient() {
        // Runs only on the server with a level present, and sends a block update with the state
        // unchanged and flag 2, which notifies clients.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }
}
