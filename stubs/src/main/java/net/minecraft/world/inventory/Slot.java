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

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    /** Forge: the slot's index in its container. */
    public int getSlotIndex() { return slot; }

    /** onQuickCraft: no slot here crafts, so nothing happens. */
    public void m_40234_(ItemStack moved, ItemStack before) {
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
}
