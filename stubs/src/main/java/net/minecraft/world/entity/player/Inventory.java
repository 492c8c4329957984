// Stand-in for the host class net.minecraft.world.entity.player.Inventory: a player's 36 main slots (0-8 hotbar), 4 armour and 1 offhand slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public int getFreeSlot() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && ItemStack.isSameItemSameTags(existing, stack) && existing.isStackable()
                && existing.m_41613_() < existing.getMaxStackSize() && existing.m_41613_() < m_6893_();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.size(); i++) if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /** Moves as much of the stack as fits into one slot; returns how many are left. */
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        if (slot == -1) return stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.copyWithCount(0);
            m_6836_(slot, existing);
        }
        int room = Math.min(stack.m_41613_(), Math.min(existing.getMaxStackSize(), m_6893_()) - existing.m_41613_());
        if (room <= 0) return stack.m_41613_();
        existing.grow(room);
        return stack.m_41613_() - room;
    }

    /** add: merges into matching stacks, then free slots; the stack shrinks by what went in. In creative mode a full inventory swallows the stack. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            // A negative slot gives an empty stack here, whereas Minecraft's Inventory.getItem
            // fails on the list index.
            if (slot < list.size()) return slot >= 0 ? list.get(slot) : ItemStack.f_41583_;
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack removed = stack.split(amount);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return removed;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                // A negative slot is silently ignored here, whereas Minecraft's Inventory.setItem
                // fails on the list index.
                if (slot >= 0) list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /**
     * Empty here, whereas Minecraft's Inventory increments a change counter on each call.
     */
    @Override public void m_6596_() {
    }

    /**
     * Always true here, whereas Minecraft's Inventory refuses once its own player is removed or
     * the asking player is more than 8 blocks away (distance squared above 64).
     */
    @Override public boolean m_6542_(Player player) { return true; }

    @Override public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) list.clear();
    }
}
