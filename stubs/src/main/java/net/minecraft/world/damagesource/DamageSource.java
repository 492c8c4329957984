// Stand-in for the host class net.minecraft.world.damagesource.DamageSource: which entity is to blame for damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causingEntity;

    /** Plain stand-in constructor: the entity to blame (may be null). */
    public DamageSource(Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity to blame (e.g. the killer). */
    public Entity m_7639_() { return causingEntity; }
}
