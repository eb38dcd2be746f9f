package com.altalor.jamming;

import com.altalor.common.entity.ECFEntity;
import com.altalor.common.handler.ECFEventJournal;
import com.altalor.common.item.ECFItems;
import com.altalor.common.network.ECFNetwork;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.atsuishio.superbwarfare.init.ModEntities;
import com.atsuishio.superbwarfare.init.ModItems;
import com.atsuishio.superbwarfare.item.BatteryItem;
import com.atsuishio.superbwarfare.item.Monitor;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;

import standin.Game;

/** Setting up jammers, drones and pilots the way players do it in game. */
final class JamSetup {
    private JamSetup() {
    }

    /** The owner walks up to the block, uses a Repeinik on its top face and puts in a full battery. */
    static ECFEntity placeRepeinik(Game game, ServerPlayer owner, BlockPos clicked) {
        // The owner stands on the surface, two blocks off along z, facing the block to click.
        owner.m_6034_(clicked.m_123341_() + 0.5, game.level().surfaceY(), clicked.m_123343_() + 2.5);
        // Put in the selected slot, so useItemOn uses it.
        owner.m_150109_().setItem(owner.m_150109_().selected, new ItemStack(ECFItems.ECF_BLOCK_ITEM.get()));
        game.useItemOn(owner, clicked, Direction.UP);
        // The device appears on the block above the clicked one. orElseThrow fails the test when
        // placement did not happen.
        ECFEntity device = game.level().entities().stream()
                .filter(e -> e instanceof ECFEntity && e.m_20183_().equals(clicked.m_121945_(Direction.UP)))
                .map(e -> (ECFEntity) e).findFirst().orElseThrow();
        ItemStack battery = new ItemStack(ModItems.BATTERY.get());
        // 100000 energy, enough for every test here to keep the device running.
        BatteryItem.setEnergy(battery, 100000);
        device.getBatteryHandler().setStackInSlot(0, battery);
        return device;
    }

    /** The power button's packet, as the device's screen sends it. */
    static void power(ECFEntity device, boolean on) {
        // Sent through the network as a client would, so the server applies its own checks to the
        // toggle.
        ECFNetwork.sendToServer(new ECFNetwork.ToggleEntityActivationPacket(device.m_19879_(), on));
    }

    /**
     * Spawned in the overworld with no pilot. Callers link one with linkMonitor.
     */
    static DroneEntity drone(Game game, double x, double y, double z) {
        DroneEntity drone = new DroneEntity(ModEntities.DRONE.get(), game.level());
        drone.m_6034_(x, y, z);
        game.level().m_7967_(drone);
        return drone;
    }

    /** A monitor in the pilot's hand, linked to the drone and in use. */
    static ItemStack linkMonitor(ServerPlayer pilot, DroneEntity drone) {
        ItemStack monitor = new ItemStack(ModItems.MONITOR.get());
        pilot.m_150109_().setItem(pilot.m_150109_().selected, monitor);
        Monitor.link(monitor, pilot, drone);
        return monitor;
    }

    /** Ticks while the pilot holds the drone in place for as long as it still answers to him. */
    static void fly(Game game, DroneEntity drone, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // "undefined" means no controller. Once the link is cut the drone is no longer held
            // and falls on its own.
            if (!"undefined".equals(drone.controllerId())) {
                // Reset every tick, so the drone stays where the test put it.
                drone.m_20256_(Vec3.ZERO);
                drone.m_20242_(true);
            }
            game.tick();
        }
    }

    static List<String> journal(Game game) {
        // 24 lines, the most the journal keeps.
        return ECFEventJournal.snapshot(game.level(), 24);
    }

    static List<String> journalAbout(Game game, String text) {
        return journal(game).stream().filter(l -> l.contains(text)).collect(Collectors.toList());
    }

    /** Every packet the mod's channel has delivered so far. */
    static List<Object> packets() {
        // One list for the whole run, so callers slice it by the index they took earlier.
        return NetworkRegistry.channels().get(new ResourceLocation("ecf", "main")).delivered();
    }

    static <T> List<T> packets(Class<T> type, int from) {
        List<Object> all = packets();
        // "from" is an index into that whole list, and must not exceed its size.
        return all.subList(from, all.size()).stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
