// Stand-in for the host class net.minecraft.world.Container: an indexed set of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int LARGE_MAX_STACK_SIZE = 64;

    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: splits up to amount off the slot. */
    ItemStack m_7407_(int slot, int amount);

    /** removeItemNoUpdate: takes the whole slot. */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() { return LARGE_MAX_STACK_SIZE; }

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** startOpen */
    default void m_5856_(Player player) {
    }

    /** stopOpen */
    default void m_5785_(Player player) {
    }

    /** clearContent */
    void m_6211_();

    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) { return true; }

    /** stillValidBlockEntity: the block entity is still at its position and the player within 8 blocks of its centre. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        if (player.m_9236_().m_7702_(blockEntity.m_58899_()) != blockEntity) return false;
        return player.m_20238_(blockEntity.m_58899_().m_252807_()) <= 64.0D;
    }
}
