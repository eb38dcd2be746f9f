// Stand-in for Minecraft's ItemStack (an item, a count and an NBT tag), for running the mod without the game.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider capabilities;
    private boolean capabilitiesMade;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Item.AIR || count <= 0;
    }

    /** getItem: AIR for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Item.AIR : item;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    /** getTag (nullable) */
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** Forge getCapability: asks the item's initCapabilities provider (made once per stack). */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        if (m_41619_()) {
            return LazyOptional.empty();
        }
        // The provider is made on the first request and no AttachCapabilitiesEvent is posted,
        // unlike Forge, which gathers the item's and attached capabilities when the stack is
        // built.
        if (!capabilitiesMade) {
            capabilitiesMade = true;
            capabilities = item.initCapabilities(this);
        }
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(cap);
    }

    // Host members.

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void grow(int n) {
        setCount(count + n);
    }

    /** shrink */
    public void m_41774_(int n) {
        setCount(count - n);
    }

    /** Takes up to n off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        if (taken <= 0) {
            return f_41583_;
        }
        ItemStack part = m_41777_();
        part.setCount(taken);
        m_41774_(taken);
        return part;
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /**
     * This stub compares only the item and the tag; Forge's version also requires the two stacks'
     * capabilities to be compatible.
     */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    /** Same item, count and tag. */
    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) {
            return a.m_41619_() && b.m_41619_();
        }
        return a.count == b.count && isSameItemSameTags(a, b);
    }

    /** save: id, Count and tag. */
    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is written as an int tag here, whereas Minecraft stores it as a byte.
        out.m_128405_("Count", getCount());
        if (tag != null) {
            out.m_128365_("tag", tag.copy());
        }
        return out;
    }

    /** of: the stack saved in the tag (EMPTY for an unknown id). */
    public static ItemStack of(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || in.m_128451_("Count") <= 0) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").copy();
        }
        return stack;
    }

    @Override
    public String toString() {
        if (m_41619_()) {
            return "0 air";
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return count + " " + (id == null ? item.getClass().getSimpleName() : id.toString());
    }
}
