// Stand-in for the host class net.minecraft.world.entity.player.Player: a player with inventory, open menu, messages, XP and permission level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    public final Abilities abilities = new Abilities();
    /** Messages from m_5661_, in order; the launcher prints and clears them. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** Plain stand-in state: permission level (0-4), set by the launcher. */
    public int permissionLevel;
    /** Plain stand-in state: the experience points given. */
    public int totalExperience;
    /** inventoryMenu: the menu open when no container is. */
    public final AbstractContainerMenu f_36095_;
    /** containerMenu: the open menu. */
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.f_19820_ = gameProfile.getId();
        setPos(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        m_146922_(yRot);
        this.inventory = new Inventory(this);
        this.f_36095_ = new AbstractContainerMenu(null, 0) {
            @Override
            public boolean m_6875_(Player player) {
                return true;
            }

            @Override
            public ItemStack m_7648_(Player player, int index) {
                return ItemStack.f_41583_;
            }
        };
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /** displayClientMessage. */
    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    /** hasPermissions */
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /** getItemInHand: the only hand is the main hand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.getSelected();
    }

    /** giveExperiencePoints: adds to the total (never below 0). */
    public void m_6756_(int amount) {
        totalExperience = Math.max(0, totalExperience + amount);
    }

    /** drop: the stack falls into the world (recorded in the level's droppedItems). */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        m_9236_().stubDrop(stack);
    }

    /** closeContainer: the open menu is removed and the inventory menu is open again. */
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }
}
