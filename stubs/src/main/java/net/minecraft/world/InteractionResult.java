// Stand-in for the host class net.minecraft.world.InteractionResult: the outcome of a use action.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
