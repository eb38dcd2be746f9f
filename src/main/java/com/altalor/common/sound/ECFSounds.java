/*
 * Registers nine sound events in the "ecf" registry namespace through one deferred register. Each
 * event is built from the id returned by ECFMod.id, using the same string as its registry name.
 * The entries resolve only after register has attached the deferred register to an event bus and
 * registration has run.
 */
package com.altalor.common.sound;

import com.altalor.core.ECFMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ECFSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "ecf");

    /**
     * Each supplier runs only when registration fires, not when the class loads. Every entry
     * passes the same string to register and to ECFMod.id, so a rename must change both to keep
     * them equal.
     */
    public static final RegistryObject<SoundEvent> REB_LOOP =
            SOUND_EVENTS.register("reb.loop", () -> SoundEvent.m_262824_(ECFMod.id("reb.loop")));

    public static final RegistryObject<SoundEvent> REB_GLITCH1 =
            SOUND_EVENTS.register("reb.glitch1", () -> SoundEvent.m_262824_(ECFMod.id("reb.glitch1")));

    public static final RegistryObject<SoundEvent> REB_GLITCH2 =
            SOUND_EVENTS.register("reb.glitch2", () -> SoundEvent.m_262824_(ECFMod.id("reb.glitch2")));

    public static final RegistryObject<SoundEvent> REB_SURGE =
            SOUND_EVENTS.register("reb.surge", () -> SoundEvent.m_262824_(ECFMod.id("reb.surge")));

    public static final RegistryObject<SoundEvent> REB_DISCONNECT =
            SOUND_EVENTS.register("reb.disconnect", () -> SoundEvent.m_262824_(ECFMod.id("reb.disconnect")));

    public static final RegistryObject<SoundEvent> REB_RECOVER =
            SOUND_EVENTS.register("reb.recover", () -> SoundEvent.m_262824_(ECFMod.id("reb.recover")));

    public static final RegistryObject<SoundEvent> REB_ENABLE_OR_DISABLE =
            SOUND_EVENTS.register("reb.enable_or_disable", () -> SoundEvent.m_262824_(ECFMod.id("reb.enable_or_disable")));

    public static final RegistryObject<SoundEvent> REB_USTANOVKA =
            SOUND_EVENTS.register("reb.ustanovka", () -> SoundEvent.m_262824_(ECFMod.id("reb.ustanovka")));

    public static final RegistryObject<SoundEvent> REB_RABOTA =
            SOUND_EVENTS.register("reb.rabota", () -> SoundEvent.m_262824_(ECFMod.id("reb.rabota")));

    /**
     * Attaches every entry above to the given bus; until then none of the RegistryObject fields
     * can be resolved with get().
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
