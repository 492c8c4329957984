// Stand-in for the host class net.minecraft.world.inventory.Slot: one container slot shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index in the menu's slot list */
    public int f_40219_;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** Forge: the slot's index in its container. */
    public int getSlotIndex() { return slot; }

    /** onQuickCraft: called with the moved stack and its copy from before the move. */
    public void m_40234_(ItemStack moved, ItemStack before) {
        int amount = before.m_41613_() - moved.m_41613_();
        if (amount > 0) onQuickCraft(before, amount);
    }

    protected void onQuickCraft(ItemStack stack, int amount) {
    }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }

    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.m_6893_(); }

    /** getMaxStackSize(ItemStack) */
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.getMaxStackSize()); }

    /** isActive */
    public boolean m_6659_() { return true; }

    public boolean mayPickup(Player player) { return true; }

    public ItemStack remove(int amount) { return f_40218_.m_7407_(slot, amount); }

    /** Puts up to count of the stack into this slot; returns what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int amount = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (amount <= 0) return stack;
        if (current.m_41619_()) {
            m_5852_(stack.split(amount));
        } else if (ItemStack.isSameItemSameTags(current, stack)) {
            stack.m_41774_(amount);
            current.grow(amount);
            m_5852_(current);
        }
        return stack;
    }
}
