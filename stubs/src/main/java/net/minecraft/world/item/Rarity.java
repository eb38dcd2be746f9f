// Stand-in for Minecraft's Rarity (item name colour tier), for running the mod without the game.
package net.minecraft.world.item;

public enum Rarity {
    EPIC
}
