/*
 * Registers the block entity type used by the ECF block through a Forge deferred register under
 * the "ecf" namespace. register must be given the mod event bus before the type can be fetched
 * from ECF_BLOCK_ENTITY.
 */
package com.altalor.common.block.entity;

import com.altalor.common.block.ECFBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ECFBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ecf");

    /**
     * The supplier runs only when the registry fires, so the ECF block is looked up then rather
     * than when this class loads.
     */
    public static final RegistryObject<BlockEntityType<ECFBlockEntity>> ECF_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("ecf_block_entity",
                    () -> BlockEntityType.Builder.m_155273_(ECFBlockEntity::new,
                                    new Block[]{ECFBlocks.ECF_BLOCK.get()})
                            .m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
