// Stand-in for Minecraft's InteractionResult (outcome of a use/interact), for running the mod without the game.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    /**
     * Lacks the game's FAIL.
     */
    PASS;

    /** sidedSuccess: the client swings the hand, the server consumes. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
