// Stand-in for Minecraft's CompoundTag (NBT compound), for running the mod without the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * A LinkedHashMap keeps put order, so toString lists keys in that order; Minecraft's
     * CompoundTag uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /**
     * Accepts a null tag; Minecraft's put rejects a null value with an exception.
     */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(TAG_LONG, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag(TAG_FLOAT, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag(TAG_DOUBLE, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /** putUUID: stored as four ints, most significant first. */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.values().length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4 at " + key);
        }
        int[] v = ((IntArrayTag) tags.get(key)).values();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    /** getCompound: the stored compound itself, or a new empty one (not stored) if absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Read by ItemStackHandler.deserializeNBT. */
    public ListTag getList(String key) {
        // Takes no element type, unlike Minecraft's getList(key, type), which also gives an empty
        // list when the stored list holds another element type.
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are written bare, never quoted or escaped, unlike Minecraft's SNBT output.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
