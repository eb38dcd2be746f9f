// Stand-in for Forge's mod loader: finds the mod through META-INF/mods.toml and runs its loading events, for running the mod without the game.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.atsuishio.superbwarfare.init.ModEntities;
import com.atsuishio.superbwarfare.init.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.CuriosApi;

public final class Loader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    /** Mod id -> its mod event bus, stand-in mods included. */
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static List<KeyMapping> keyMappings = List.of();
    private static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = Map.of();
    private static String modId;
    private static boolean loaded;

    private Loader() {}

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            loadAll();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static void loadAll() throws IOException, ReflectiveOperationException {
        ClassLoader cl = Loader.class.getClassLoader();

        // The stand-in SuperbWarfare adds its items and entity types through its own mod bus.
        IEventBus sbw = new EventBus();
        ModItems.ITEMS.register(sbw);
        ModEntities.ENTITY_TYPES.register(sbw);
        MOD_BUSES.put("superbwarfare", sbw);

        // Find the mod: each mods.toml names its mod ids; its class-path root holds the classes.
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        Map<Class<?>, String> ownerMod = new LinkedHashMap<>();
        Enumeration<URL> tomls = cl.getResources("META-INF/mods.toml");
        if (!tomls.hasMoreElements()) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path: no mod to load");
        }
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            List<String> ids = readModIds(toml);
            ids.forEach(ModList.get()::add);
            String first = ids.isEmpty() ? "" : ids.get(0);
            if (modId == null) {
                modId = first;
            }
            for (String name : classNames(toml)) {
                Class<?> c;
                try {
                    // Forge finds @Mod and subscriber annotations by scanning class bytes; here
                    // every class file is looked up through the class loader, without running its
                    // static initialiser.
                    c = Class.forName(name, false, cl);
                } catch (LinkageError | ClassNotFoundException e) {
                    continue; // a class that cannot be resolved is never reached by loading
                }
                if (c.isAnnotationPresent(Mod.class)) {
                    modClasses.add(c);
                    ownerMod.put(c, first);
                }
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                    subscribers.add(c);
                    ownerMod.put(c, first);
                }
            }
        }

        // Construct each @Mod class with a fresh mod bus.
        modClasses.sort((a, b) -> a.getName().compareTo(b.getName()));
        // Mods are constructed in class-name order here, whereas Forge orders them by their
        // declared dependencies.
        for (Class<?> c : modClasses) {
            String id = c.getAnnotation(Mod.class).value();
            IEventBus bus = new EventBus();
            MOD_BUSES.put(id, bus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
            Class.forName(c.getName(), true, cl).getDeclaredConstructor().newInstance();
            FMLJavaModLoadingContext.set(null);
        }

        // Register @Mod.EventBusSubscriber classes on the bus they name (this host is a client).
        subscribers.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                continue;
            }
            String id = sub.modid().isEmpty() ? ownerMod.get(c) : sub.modid();
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUSES.get(id) : MinecraftForge.EVENT_BUS;
            if (bus == null) {
                throw new IllegalStateException(c.getName() + " subscribes to the mod bus of unknown mod " + id);
            }
            bus.register(Class.forName(c.getName(), true, cl));
        }

        // Registries, in a fixed order; RegistryObjects resolve once their registry is filled.
        for (Registry<?> registry : BuiltInRegistries.all()) {
            postToMods(new RegisterEvent(registry));
            registry.markFilled();
        }
        postToMods(new FMLCommonSetupEvent());
        for (IEventBus bus : MOD_BUSES.values()) {
            bus.post(new InterModEnqueueEvent());
        }
        // Forge posts InterModProcessEvent to every mod at this stage; no such event is posted
        // here, and only messages sent to curios are handed on, to CuriosApi.
        CuriosApi.processIMC(InterModComms.drain("curios"));
        postToMods(new FMLClientSetupEvent());

        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        postToMods(keys);
        keyMappings = Collections.unmodifiableList(keys.keys());

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        postToMods(renderers);
        entityRenderers = Collections.unmodifiableMap(renderers.providers());
    }

    private static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES.values()) {
            bus.post(event);
        }
    }

    /**
     * Forge reads mods.toml with a TOML parser; this keeps only double-quoted modId values on one
     * line inside a [[mods]] section, so a single-quoted or multi-line id is missed.
     */
    private static List<String> readModIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            String section = "";
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                if (line.trim().startsWith("[")) {
                    section = line.trim();
                }
                Matcher m = MOD_ID.matcher(line);
                if (m.find() && section.equals("[[mods]]")) {
                    ids.add(m.group(1));
                }
            }
        }
        return ids;
    }

    /** Every class name in the class-path directory or jar that holds this mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection conn = (JarURLConnection) toml.openConnection();
            conn.setUseCaches(false);
            try (JarFile jar = conn.getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(toClassName(n)));
            }
            return names;
        }
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class"))
                    .forEach(p -> names.add(toClassName(root.relativize(p).toString().replace('\\', '/'))));
        }
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    public static List<KeyMapping> keyMappings() {
        load();
        return keyMappings;
    }

    public static Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
        load();
        return entityRenderers;
    }
}
