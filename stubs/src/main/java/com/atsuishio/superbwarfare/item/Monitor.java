// Stand-in for SuperbWarfare's Monitor (the drone remote), for running the mod without the game.
package com.atsuishio.superbwarfare.item;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.init.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Monitor extends Item {
    /** NBT key holding the linked drone's UUID string. */
    public static final String LINKED_DRONE = "LinkedDrone";

    public Monitor() {
        super(new Item.Properties().m_41487_(1));
    }

    /** Unlinks the monitor from its drone. */
    public static void disLink(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Linked", false);
        tag.m_128379_("Using", false);
        tag.m_128359_(LINKED_DRONE, "none");
    }

    /** Host: links the monitor to the drone as a player doing it in game would (the drone's pilot becomes the player). */
    public static void link(ItemStack stack, Player player, DroneEntity drone) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Linked", true);
        tag.m_128379_("Using", true);
        tag.m_128359_(LINKED_DRONE, drone.m_20149_());
        drone.setControllerId(player.m_20149_());
    }

    /** Host: whether the stack is a monitor linked to the drone with that UUID string. */
    public static boolean isLinkedTo(ItemStack stack, String droneId) {
        if (stack.m_41619_() || !stack.m_150930_(ModItems.MONITOR.get())) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Linked") && droneId.equals(tag.m_128461_(LINKED_DRONE));
    }
}
