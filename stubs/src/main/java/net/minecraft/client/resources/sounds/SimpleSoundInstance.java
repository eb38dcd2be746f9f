// Stand-in for Minecraft's SimpleSoundInstance (a positioned sound), for running the mod without the game: keeps what would be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;

    /**
     * The random source is dropped here, while the game keeps it to pick one of the sound event's
     * variants.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SoundEvent sound() {
        return sound;
    }

    @Override
    public String toString() {
        return sound + " " + source + " vol=" + volume + " pitch=" + pitch + " at " + x + "," + y + "," + z;
    }
}
