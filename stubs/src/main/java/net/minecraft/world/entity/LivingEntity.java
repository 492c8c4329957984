// Stand-in for the host class net.minecraft.world.entity.LivingEntity: an entity with hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.f_41583_;
    }
}
