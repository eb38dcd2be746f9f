// Stand-in for SuperbWarfare's entity type registrations, for running the mod without the game.
package com.atsuishio.superbwarfare.init;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.f_256939_, "superbwarfare");

    public static final RegistryObject<EntityType<DroneEntity>> DRONE = ENTITY_TYPES.register("drone",
            () -> EntityType.Builder.<DroneEntity>m_20704_(DroneEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 0.2F)
                    .m_20712_("superbwarfare:drone"));
}
