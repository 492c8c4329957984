// Stand-in for the host class net.minecraft.world.Containers: drops stacks into the world (through Level.stubDrop, no item entities).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    /** dropContents: drops every slot's stack at the position (the stacks are emptied, as the host's split does). */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }

    /** dropItemStack: the whole stack leaves the given stack (which ends empty) and goes to the level. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemStack dropped = stack.split(stack.m_41613_());
        level.stubDrop(dropped);
    }
}
