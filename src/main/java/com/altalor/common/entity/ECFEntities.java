/*
 * Registers the mod's single entity type, ecf_entity, through a deferred register in the "ecf"
 * namespace, built from ECFEntity's constructor in MobCategory.MISC with tracking range 64 and
 * update interval 1. The builder supplier runs only once register(eventBus) has attached the
 * register, so ECF_ENTITY must not be resolved before that.
 */
package com.altalor.common.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ECFEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.f_256939_, "ecf");

    public static final RegistryObject<EntityType<ECFEntity>> ECF_ENTITY =
            ENTITIES.register("ecf_entity",
                    () -> EntityType.Builder.<ECFEntity>m_20704_(ECFEntity::new, MobCategory.MISC)
                            .setTrackingRange(64)
                            .setUpdateInterval(1)
                            .m_20699_(1.0F, 1.0F)
                            .m_20712_("ecf_entity"));

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }
}
