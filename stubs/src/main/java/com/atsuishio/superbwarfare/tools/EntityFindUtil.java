// Stand-in for SuperbWarfare's EntityFindUtil (player by UUID string), for running the mod without the game.
package com.atsuishio.superbwarfare.tools;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityFindUtil {
    /** The player in the level whose UUID is that string, or null. */
    public static Player findPlayer(Level level, String uuid) {
        try {
            return level.m_46003_(UUID.fromString(uuid));
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
