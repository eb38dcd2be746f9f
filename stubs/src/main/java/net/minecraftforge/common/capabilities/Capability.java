// Stand-in for Forge's Capability token, for running the mod without the game.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
