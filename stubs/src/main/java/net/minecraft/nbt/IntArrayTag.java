// Stand-in for Minecraft's IntArrayTag (NBT int array, used for UUIDs), for running the mod without the game.
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Copies the array here and in values(), unlike Minecraft's IntArrayTag, which shares the
     * array it is given.
     */
    public IntArrayTag(int[] values) {
        this.values = values.clone();
    }

    public int[] values() {
        return values.clone();
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        return sb.append(']').toString();
    }
}
