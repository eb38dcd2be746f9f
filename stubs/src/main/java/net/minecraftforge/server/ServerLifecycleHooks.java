// Stand-in for Forge's ServerLifecycleHooks (the running server), for running the mod without the game.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import standin.Game;

public class ServerLifecycleHooks {
    public static MinecraftServer getCurrentServer() {
        Game game = Game.current();
        return game == null ? null : game.server();
    }
}
