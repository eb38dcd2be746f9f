// Stand-in for Forge's DistExecutor (this host is a client), for running the mod without the game.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Always the client here; Forge checks the side actually running.
        if (dist == Dist.CLIENT) {
            toRun.get().run();
        }
    }
}
