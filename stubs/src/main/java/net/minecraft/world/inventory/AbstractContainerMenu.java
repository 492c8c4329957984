// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu: a menu's slots and the host's stack moving rules.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    /** getType: throws when the menu has no type, as the host does. */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** checkContainerSize */
    protected static void m_38869_(Container container, int minSize) {
        int size = container.m_6643_();
        if (size < minSize) throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + minSize);
    }

    /** addSlot: the slot gets the next menu index. */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return f_38839_.get(index); }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** removed: no stack is ever carried here, so nothing goes back to the player. */
    public void m_6877_(Player player) {
    }

    /** broadcastChanges: nothing to send, client and server share the containers here. */
    public void m_38946_() {
    }

    /** moveItemStackTo: merges into matching stacks first, then the first empty slot that accepts it. */
    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.m_41619_()) {
                if (reverseDirection ? i < startIndex : i >= endIndex) break;
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.isSameItemSameTags(stack, existing)) {
                    int total = existing.m_41613_() + stack.m_41613_();
                    int maxSize = Math.min(slot.m_6641_(), stack.getMaxStackSize());
                    if (total <= maxSize) {
                        stack.m_41764_(0);
                        existing.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < maxSize) {
                        stack.m_41774_(maxSize - existing.m_41613_());
                        existing.m_41764_(maxSize);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int amount = Math.min(stack.m_41613_(), slot.m_6641_());
                    slot.m_5852_(stack.split(amount));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }

    /** Shift-click on a slot: repeats m_7648_ while it moves the same item, as the host does. */
    public void quickMove(int index, Player player) {
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        for (ItemStack moved = m_7648_(player, index);
             !moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved);
             moved = m_7648_(player, index)) {
        }
    }
}
