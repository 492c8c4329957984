// Stand-in for the host class net.minecraft.world.damagesource.DamageSource: what caused damage, and which entity is to blame.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    /** Plain stand-in constructor: a damage type name and the entities behind it (both may be null). */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity to blame (e.g. the killer). */
    public Entity m_7639_() { return causingEntity; }

    /** getDirectEntity. */
    public Entity m_7640_() { return directEntity; }

    /** getMsgId. */
    public String m_19385_() { return msgId; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
