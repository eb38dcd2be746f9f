// Stand-in for Minecraft's CommandSourceStack (who runs a command: server, level, op level, output), for running the mod without the game.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        output.accept(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess; broadcastToOps is not passed on to other operators here. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // Always delivered here; the game's drops it for a silent source.
        output.accept(message.get());
    }

    public ServerLevel m_81372_() {
        return level;
    }

    // Host member.
    public MinecraftServer getServer() {
        return server;
    }
}
