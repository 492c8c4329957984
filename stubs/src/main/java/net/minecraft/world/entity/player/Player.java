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
    /** Plain stand-in state: the inventory (replaceable so client and server players can share one). */
    public Inventory inventory;
    public final Abilities abilities = new Abilities();
    /** Messages from m_5661_, in order; the launcher prints and clears them. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** Plain stand-in state: permission level (0-4), set by the launcher. */
    public int permissionLevel;
    /** Plain stand-in state: experience as the host keeps it. */
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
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

    @Override
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.f_35976_.get(0);
    }

    /** giveExperiencePoints: adds to the total and raises levels as the host does. */
    public void m_6756_(int amount) {
        experienceProgress += (float) amount / m_36323_();
        totalExperience = Math.max(0, totalExperience + amount);
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * m_36323_();
            if (experienceLevel > 0) {
                experienceLevel--;
                experienceProgress = 1.0F + points / m_36323_();
            } else {
                experienceLevel = 0;
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * m_36323_();
            experienceLevel++;
            experienceProgress /= m_36323_();
        }
    }

    /** getXpNeededForNextLevel. */
    public int m_36323_() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** drop: the stack falls into the world (recorded in the level's droppedItems). */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (!stack.m_41619_() && m_9236_() != null) {
            m_9236_().stubDrop(m_20183_(), stack);
        }
    }

    /** closeContainer: the open menu is removed and the inventory menu is open again. */
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
        }
        f_36096_ = f_36095_;
    }
}
