// Stand-in for Minecraft's UseOnContext (who used which stack on which block face), for running the mod without the game.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    /**
     * The hand is dropped in this stub; Minecraft's context keeps it for getHand.
     */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
        this.face = face;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getPlayer (nullable) */
    public Player m_43723_() {
        return player;
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return pos;
    }

    /** getClickedFace */
    public Direction m_43719_() {
        return face;
    }

    /** getItemInHand */
    public ItemStack m_43722_() {
        return stack;
    }

}
