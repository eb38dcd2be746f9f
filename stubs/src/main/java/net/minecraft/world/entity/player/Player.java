// Stand-in for Minecraft's Player (inventory, profile, chat messages, open menu, drop), for running the mod without the game.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    /** Host: the player entity type (players are never made from it). */
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20712_("player");

    private final GameProfile gameProfile;
    protected Inventory inventory;
    /** Host: chat lines sent to this player (sendSystemMessage). */
    public List<Component> messages = new ArrayList<>();
    /** containerMenu: the open menu, null when none. */
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(TYPE, level);
        this.gameProfile = profile;
        this.inventory = new Inventory(this);
        setUUID(profile.getId());
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        messages.add(message);
    }

    /** drop: throws the stack from eye height in the facing direction; pickup delay 40 ticks. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + getEyeHeight() - 0.3, m_20189_(), stack);
        item.pickupDelay = 40;
        double yaw = Math.toRadians(m_146908_());
        item.m_20256_(new Vec3(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3));
        if (!m_9236_().f_46443_) {
            m_9236_().m_7967_(item);
        }
        return item;
    }

    /** tick: every inventory stack gets inventoryTick. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        tickStacks(inventory.f_35974_, true);
        tickStacks(inventory.f_35975_, false);
        tickStacks(inventory.f_35976_, false);
    }

    private void tickStacks(List<ItemStack> stacks, boolean main) {
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            if (!stack.m_41619_()) {
                stack.m_41720_().m_6883_(stack, m_9236_(), this, i, main && i == inventory.selected);
            }
        }
    }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) {
        // Fixed for every pose; the game lowers it when crouching.
        return 1.62F;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + gameProfile.getName() + ", id=" + m_19879_() + "]";
    }
}
