// Stand-in for the host class net.minecraft.world.entity.LivingEntity: an entity that can die.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
