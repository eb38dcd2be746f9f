// Stand-in for Forge's InterModComms (messages between mods), for running the mod without the game.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {}

    private static final List<IMCMessage> QUEUE = new ArrayList<>();

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        // Queued even for a mod that is not loaded; Forge returns false then.
        QUEUE.add(new IMCMessage(modId, method, thing));
        return true;
    }

    /** Host: takes the queued messages for one mod. */
    public static List<IMCMessage> drain(String modId) {
        List<IMCMessage> out = new ArrayList<>();
        QUEUE.removeIf(m -> {
            if (m.modId().equals(modId)) {
                out.add(m);
                return true;
            }
            return false;
        });
        return out;
    }
}
