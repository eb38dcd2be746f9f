// Stand-in for Minecraft's SoundManager, for running the mod without the game: records the sounds playing and those stopped; a sound is active until stopped or finished by the host.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> stopped = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        // Always counted active here; the game can skip a sound it cannot play.
        active.add(sound);
    }

    public void m_120399_(SoundInstance sound) {
        if (active.remove(sound)) {
            stopped.add(sound);
        }
    }

    public boolean m_120403_(SoundInstance sound) {
        return active.contains(sound);
    }

    /** Host: every sound stopped by a stop call, in order. */
    public List<SoundInstance> stopped() {
        return stopped;
    }

    /** Host: sounds still playing. */
    public List<SoundInstance> active() {
        return active;
    }
}
