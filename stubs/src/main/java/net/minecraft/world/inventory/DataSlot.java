// Stand-in for Minecraft's DataSlot (one int a menu keeps in step between server and client), for running the mod without the game.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);
}
