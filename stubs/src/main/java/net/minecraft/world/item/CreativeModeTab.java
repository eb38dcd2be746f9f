// Stand-in for Minecraft's CreativeModeTab (+ Builder, Output, DisplayItemsGenerator): a list of items, for running the mod without the game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.generator = builder.generator;
    }

    /** Forge: a builder for a tab of the default row. */
    public static Builder builder() {
        return new Builder();
    }

    /** Host: the tab's entries, in the order the generator gives them. */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        if (generator != null) {
            generator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        }
        return items;
    }

    public interface Output {
        /** accept: adds an entry. */
        void m_246326_(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What the generator is told about the viewer (nothing here). */
    public static class ItemDisplayParameters {
    }

    public static class Builder {
        private DisplayItemsGenerator generator;

        /** title (not shown here) */
        public Builder m_257941_(Component title) {
            // The title is ignored in this stub; Minecraft's builder keeps it as the tab's label.
            return this;
        }

        /** icon (not shown here) */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
