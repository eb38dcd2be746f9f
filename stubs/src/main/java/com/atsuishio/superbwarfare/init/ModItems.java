// Stand-in for SuperbWarfare's item registrations, for running the mod without the game.
package com.atsuishio.superbwarfare.init;

import com.atsuishio.superbwarfare.item.BatteryItem;
import com.atsuishio.superbwarfare.item.Monitor;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "superbwarfare");

    public static final RegistryObject<Item> MONITOR = ITEMS.register("monitor", Monitor::new);
    public static final RegistryObject<Item> CROWBAR = ITEMS.register("crowbar", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CELL = ITEMS.register("cell", () -> new BatteryItem(24000));
    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery", () -> new BatteryItem(100000));
    public static final RegistryObject<Item> SMALL_BATTERY_PACK =
            ITEMS.register("small_battery_pack", () -> new BatteryItem(500000));
    public static final RegistryObject<Item> MEDIUM_BATTERY_PACK =
            ITEMS.register("medium_battery_pack", () -> new BatteryItem(5000000));
    public static final RegistryObject<Item> LARGE_BATTERY_PACK =
            ITEMS.register("large_battery_pack", () -> new BatteryItem(20000000));
}
