/*
 * Registers the single ECF block under the "ecf" namespace through a deferred register. The
 * supplier builds the block lazily, and only after register(eventBus) has attached BLOCKS to the
 * given event bus.
 */
package com.altalor.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ECFBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "ecf");

    public static final RegistryObject<Block> ECF_BLOCK = BLOCKS.register("ecf_block", 
        () -> new ECFBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60978_(5.0F)
            .m_60999_()));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
