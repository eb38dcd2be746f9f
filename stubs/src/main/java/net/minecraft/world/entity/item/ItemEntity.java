// Stand-in for Minecraft's ItemEntity (a dropped stack lying in the world), for running the mod without the game.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    /** Host: the item entity type. */
    public static final EntityType<ItemEntity> TYPE = EntityType.Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F).m_20712_("item");

    private ItemStack stack = ItemStack.f_41583_;
    /** Host: ticks before a player may pick it up. */
    public int pickupDelay;

    private ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        pickupDelay = 10;
    }

    /** Host: the stack it carries. */
    public ItemStack getItem() {
        return stack;
    }

    /** tick: counts the pickup delay down, falls to the ground and slows. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (!isNoGravity()) {
            m_20256_(m_20184_().add(new Vec3(0, -0.04, 0)));
        }
        move();
        // The same 0.98 slowdown applies on the ground; there is no merging or despawn age, unlike
        // the game.
        m_20256_(m_20184_().m_82542_(0.98, 0.98, 0.98));
        if (stack.m_41619_()) {
            m_142687_(RemovalReason.DISCARDED);
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        pickupDelay = tag.m_128451_("PickupDelay");
        stack = ItemStack.of(tag.m_128469_("Item"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128365_("Item", stack.save(new CompoundTag()));
    }
}
