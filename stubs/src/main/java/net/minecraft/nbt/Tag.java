// Stand-in for Minecraft's NBT Tag (any value stored in a CompoundTag), for running the mod without the game.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6;

    Tag copy();
}
