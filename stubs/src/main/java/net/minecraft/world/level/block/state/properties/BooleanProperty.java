// Stand-in for Minecraft's BooleanProperty (a true/false block state property; compile-only, unreached block code), for running the mod without the game.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    /** create */
    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Boolean first() {
        return true;
    }

    @Override
    public Boolean next(Boolean value) {
        return !value;
    }
}
