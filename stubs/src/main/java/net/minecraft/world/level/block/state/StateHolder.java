// Stand-in for Minecraft's StateHolder (property values of a state; minimal), for running the mod without the game.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    protected abstract S with(Map<Property<?>, Comparable<?>> values);

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        // A property this state lacks gives null in this stub, unlike Minecraft, which throws
        // IllegalArgumentException.
        return (T) values.get(property);
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return with(copy);
    }

    /** cycle */
    public <T extends Comparable<T>> S m_61122_(Property<T> property) {
        return m_61124_(property, property.next(m_61143_(property)));
    }
}
