/*
 * Declares the mod's sound events through one Forge deferred register. Each RegistryObject holds a
 * supplier that passes ECFMod.id of its registry name to SoundEvent.m_262824_. Forge runs these
 * suppliers only once register has attached SOUND_EVENTS to an event bus and the registry event
 * fires. Until then the holders are empty, so values should be read only after registration.
 */
package com.altalor.common.registry;

import com.altalor.core.ECFMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ECFSounds {
    /**
     * Registry names use the literal namespace "ecf", which is set apart from whatever ECFMod.id
     * builds for the sound's own location.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "ecf");

    /**
     * The registry name and the sound location path are the same string, so "reb.loop" becomes
     * entry "ecf:reb.loop".
     */
    public static final RegistryObject<SoundEvent> REB_LOOP = SOUND_EVENTS.register("reb.loop",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.loop")));

    public static final RegistryObject<SoundEvent> REB_GLITCH1 = SOUND_EVENTS.register("reb.glitch1",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.glitch1")));

    public static final RegistryObject<SoundEvent> REB_GLITCH2 = SOUND_EVENTS.register("reb.glitch2",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.glitch2")));

    public static final RegistryObject<SoundEvent> REB_SURGE = SOUND_EVENTS.register("reb.surge",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.surge")));

    public static final RegistryObject<SoundEvent> REB_DISCONNECT = SOUND_EVENTS.register("reb.disconnect",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.disconnect")));

    public static final RegistryObject<SoundEvent> REB_RECOVER = SOUND_EVENTS.register("reb.recover",
            () -> SoundEvent.m_262824_(ECFMod.id("reb.recover")));

    public static final RegistryObject<SoundEvent> REPEINIK_ON_OFF = SOUND_EVENTS.register("repeinik.on_off",
            () -> SoundEvent.m_262824_(ECFMod.id("repeinik.on_off")));

    public static final RegistryObject<SoundEvent> REPEINIK_PUT = SOUND_EVENTS.register("repeinik.put",
            () -> SoundEvent.m_262824_(ECFMod.id("repeinik.put")));

    public static final RegistryObject<SoundEvent> REPEINIK_WORK = SOUND_EVENTS.register("repeinik.work",
            () -> SoundEvent.m_262824_(ECFMod.id("repeinik.work")));

    /**
     * Without this call none of the entries above is created, and every holder stays empty.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
