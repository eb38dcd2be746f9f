// Stand-in for Forge's InterModComms (messages between mods), for running the mod without the game.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {}

    private static final List<IMCMessage> QUEUE = new ArrayList<>();
    private static String sender = "";

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        QUEUE.add(new IMCMessage(sender, modId, method, thing));
        return true;
    }

    /** Host: the mod id sending messages during the current dispatch. */
    public static void setSender(String modId) {
        sender = modId;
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
