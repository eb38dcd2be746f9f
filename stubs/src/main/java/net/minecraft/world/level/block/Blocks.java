// Stand-in for Minecraft's Blocks (the two blocks of the flat world: air above, stone below), for running the mod without the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());
}
