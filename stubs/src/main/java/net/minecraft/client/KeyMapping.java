// Stand-in for Minecraft's KeyMapping (a bound key), for running the mod without the game: down state and pending clicks set by the host.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
        // Keeps duplicates; Minecraft keys mappings by name, a repeat replacing the older.
        ALL.add(this);
    }

    public boolean m_90857_() {
        return down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Host: every mapping made so far. */
    public static List<KeyMapping> all() {
        return ALL;
    }

    /** Host: key pressed (down, one click to consume) or released. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    @Override
    public String toString() {
        return name + " (" + key + ", " + category + ")";
    }
}
