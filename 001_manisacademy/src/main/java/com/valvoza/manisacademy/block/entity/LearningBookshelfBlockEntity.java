/*
 * Stores up to five learning books, one item per slot, each identified by the book id read from
 * its item. StudyDeskBlock reads these ids through bookIds during its nearby search. addBook
 * rejects items without an id and ids the shelf already holds, removeLastBook takes from the
 * highest filled slot, and dropBooks spills everything. Most changes go through setChangedAndSync,
 * which marks the entity changed and, on the server, sends a block update. The client then loads
 * the saved tag in onDataPacket so its copy matches.
 */
package com.valvoza.manisacademy.block.entity;

import com.valvoza.manisacademy.item.LearningBookItem;
import com.valvoza.manisacademy.registry.ModBlockEntityTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LearningBookshelfBlockEntity extends BlockEntity implements Container {
    /**
     * Five slots, each holding at most one item, since the maximum stack size below is 1.
     */
    public static final int SLOT_COUNT = 5;

    private NonNullList<ItemStack> books = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    public LearningBookshelfBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntityTypes.LEARNING_BOOKSHELF.get(), pos, state);
    }

    /**
     * Counts filled slots, not ids, so an item without a book id still counts.
     */
    public int bookCount() {
        int count = 0;
        for (ItemStack stack : books) {
            if (!stack.m_41619_()) {
                count++;
            }
        }
        return count;
    }

    public boolean containsBook(String bookId) {
        for (ItemStack stack : books) {
            Optional<String> storedBookId = LearningBookItem.getBookId(stack);
            if (storedBookId.isPresent() && storedBookId.get().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as containsBook, but skips one slot, so the book currently in that slot is not
     * matched.
     */
    public boolean containsBookExcept(String bookId, int ignoredSlot) {
        for (int slot = 0; slot < books.size(); slot++) {
            if (slot == ignoredSlot) {
                continue;
            }
            Optional<String> storedBookId = LearningBookItem.getBookId(books.get(slot));
            if (storedBookId.isPresent() && storedBookId.get().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    public boolean addBook(ItemStack stack) {
        Optional<String> bookId = LearningBookItem.getBookId(stack);
        // Rejects items without an id and ids already present, so addBook never creates a
        // duplicate.
        if (bookId.isEmpty() || containsBook(bookId.get())) {
            return false;
        }

        // Fills the first empty slot with a one-count copy; when all five slots are full it
        // returns false and nothing changes.
        for (int slot = 0; slot < books.size(); slot++) {
            if (books.get(slot).m_41619_()) {
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(1);
                books.set(slot, copy);
                setChangedAndSync();
                return true;
            }
        }

        return false;
    }

    public Optional<ItemStack> removeLastBook() {
        // Scans from the last slot down; for example, with books in slots 0 and 2, slot 2's book
        // is removed and returned.
        for (int slot = books.size() - 1; slot >= 0; slot--) {
            ItemStack stack = books.get(slot);
            if (!stack.m_41619_()) {
                books.set(slot, ItemStack.f_41583_);
                setChangedAndSync();
                return Optional.of(stack);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first id in slot order, or empty when no slot holds an id.
     */
    public Optional<String> firstBookId() {
        for (ItemStack stack : books) {
            Optional<String> bookId = LearningBookItem.getBookId(stack);
            if (bookId.isPresent()) {
                return bookId;
            }
        }
        return Optional.empty();
    }

    /**
     * Returns ids in slot order, skipping stacks without one; the returned list cannot be
     * modified.
     */
    public List<String> bookIds() {
        List<String> ids = new ArrayList<>();
        for (ItemStack stack : books) {
            LearningBookItem.getBookId(stack).ifPresent(ids::add);
        }
        return List.copyOf(ids);
    }

    public int m_6643_() {
        return SLOT_COUNT;
    }

    public boolean m_7983_() {
        for (ItemStack stack : books) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public ItemStack m_8020_(int slot) {
        return books.get(slot);
    }

    public ItemStack m_7407_(int slot, int amount) {
        ItemStack removed = ContainerHelper.m_18969_(books, slot, amount);
        if (!removed.m_41619_()) {
            setChangedAndSync();
        }
        return removed;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack removed = ContainerHelper.m_18966_(books, slot);
        if (!removed.m_41619_()) {
            setChangedAndSync();
        }
        return removed;
    }

    public void m_6836_(int slot, ItemStack stack) {
        // Setting a slot directly skips addBook's duplicate check, and the count is capped at 1.
        books.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        setChangedAndSync();
    }

    public int m_6893_() {
        return 1;
    }

    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    public boolean m_7013_(int slot, ItemStack stack) {
        // Accepts any item that carries a book id, in any slot, and does not check for duplicates.
        return LearningBookItem.getBookId(stack).isPresent();
    }

    public void m_6211_() {
        // Syncs only when some slot was filled, which avoids a block update when the shelf was
        // already empty.
        boolean changed = false;
        for (int slot = 0; slot < books.size(); slot++) {
            if (!books.get(slot).m_41619_()) {
                changed = true;
            }
            books.set(slot, ItemStack.f_41583_);
        }
        if (changed) {
            setChangedAndSync();
        }
    }

    public boolean dropBooks(Level level, BlockPos pos) {
        boolean dropped = false;
        for (int slot = 0; slot < books.size(); slot++) {
            ItemStack stack = books.get(slot);
            if (!stack.m_41619_()) {
                // Drops a copy of each stack at the block's position, then empties that slot.
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack.m_41777_());
                books.set(slot, ItemStack.f_41583_);
                dropped = true;
            }
        }
        if (dropped) {
            setChangedAndSync();
        }
        return dropped;
    }

    private void setChangedAndSync() {
        m_6596_();
        // On the client this only marks the entity changed; on the server it also sends a block
        // update with flag 3, notifying neighbors and clients with the state unchanged.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, books);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Slots are reset before reading, so slots absent from the tag become empty.
        books = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, books);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the full saved data, including the books.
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
            // The client applies the received tag through the same load path used for saved data.
            m_142466_(tag);
        }
    }
}
