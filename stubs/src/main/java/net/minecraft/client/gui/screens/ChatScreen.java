// Stand-in for Minecraft's ChatScreen (the chat input line), for running the mod without the game.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    public ChatScreen(String initial) {
        // The initial text is ignored; Minecraft puts it in the input line.
        super(Component.m_237115_("chat_screen.title"));
    }
}
