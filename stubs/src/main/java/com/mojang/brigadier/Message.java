// Stand-in for Brigadier's Message (text of a command message), for running the mod without the game.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
