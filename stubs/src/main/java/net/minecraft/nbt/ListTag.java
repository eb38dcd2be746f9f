// Stand-in for Minecraft's ListTag (NBT list, e.g. the items of an item handler), for running the mod without the game.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    /**
     * Any tag type is accepted here; the game's list rejects mixing types.
     */
    public void add(Tag tag) {
        items.add(tag);
    }

    /** The compound at index, or an empty one if it is not a compound. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int size() {
        return items.size();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : items) {
            copy.add(t.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag t && t.items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
