// Stand-in for the host class net.minecraft.world.entity.player.Abilities: a player's game-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild (creative mode). */
    public boolean f_35937_;
}
