// Stand-in host's integrated game driver (server + client in one JVM: join, tick, menus, commands), for running the mod without the game.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import top.theillusivec4.curios.api.CuriosApi;

public final class Game {
    /** Chunks watched around a player, in each direction (the server's default view distance). */
    public static final int VIEW_DISTANCE = 10;

    private static Game current;

    private final MinecraftServer server;
    private final ClientLevel clientLevel;
    private final Map<UUID, LocalPlayer> locals = new LinkedHashMap<>();
    private final Map<UUID, Set<ChunkPos>> watched = new HashMap<>();

    public Game() {
        Loader.load();
        server = new MinecraftServer(Path.of(System.getProperty("java.io.tmpdir"), "standin-world"));
        current = this;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        clientLevel = new ClientLevel(server.m_129783_());
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = null;
        mc.f_91080_ = null;
    }

    public static Game current() {
        return current;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.m_129783_();
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    /** A player joins at (0.5, ground, 0.5); its LocalPlayer becomes the client's player. */
    public ServerPlayer join(String name, int opLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (server.m_6846_().m_11259_(id) != null) {
            throw new IllegalStateException(name + " has already joined");
        }
        ServerPlayer player = new ServerPlayer(server, level(), new GameProfile(id, name), opLevel);
        player.m_6034_(0.5, level().surfaceY(), 0.5);
        player.setOnGround(true);
        level().m_7967_(player);
        server.m_6846_().add(player);
        LocalPlayer local = new LocalPlayer(clientLevel, player);
        clientLevel.addPlayer(local);
        locals.put(id, local);
        setLocal(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        watchChunks(player);
        return player;
    }

    /** Makes this player's LocalPlayer the client's player. */
    public void setLocal(ServerPlayer player) {
        Minecraft.m_91087_().f_91074_ = locals.get(player.m_20148_());
    }

    /** The LocalPlayer of a joined player. */
    public LocalPlayer local(ServerPlayer player) {
        return locals.get(player.m_20148_());
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** One tick: server (tasks, level), open menus checked and synced, newly near chunks watched, then the client tick. */
    public void tick() {
        server.tick();
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
            AbstractContainerMenu menu = player.f_36096_;
            if (menu != null && !menu.m_6875_(player)) {
                closeMenu(player);
            } else {
                syncMenu(player);
            }
            watchChunks(player);
            CuriosApi.tickWorn(player);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (LocalPlayer local : locals.values()) {
            local.syncFromServer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Sends the server menu's changed data slots and slot stacks to the client menu with the same window id. */
    public void syncMenu(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null) {
            return;
        }
        LocalPlayer local = locals.get(player.m_20148_());
        AbstractContainerMenu client = local != null && local.f_36096_ != null
                && local.f_36096_.containerId == menu.containerId ? local.f_36096_ : null;
        menu.broadcastChanges(client);
    }

    /** Closes the player's menu on both sides (server menu first); an open container screen of the client's player closes too. */
    public void closeMenu(Player player) {
        ServerPlayer sp = server.m_6846_().m_11259_(player.m_20148_());
        LocalPlayer local = locals.get(player.m_20148_());
        if (sp != null && sp.f_36096_ != null) {
            AbstractContainerMenu menu = sp.f_36096_;
            // Unlike the game, which points containerMenu back at the inventory menu on close, the
            // field becomes null here.
            sp.f_36096_ = null;
            menu.m_6877_(sp);
        }
        if (local != null && local.f_36096_ != null) {
            AbstractContainerMenu menu = local.f_36096_;
            local.f_36096_ = null;
            menu.m_6877_(local);
        }
        Minecraft mc = Minecraft.m_91087_();
        if (local != null && mc.f_91074_ == local && mc.f_91080_ instanceof AbstractContainerScreen<?>) {
            mc.setScreen(null);
        }
    }

    /** The player uses the main-hand stack on a block face, done on the server as the client's use packet would be. */
    public InteractionResult useItemOn(ServerPlayer player, BlockPos pos, Direction face) {
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        // Unlike the game's server, the block's own use and Forge's RightClickBlock event are
        // skipped; only the item's useOn runs.
        return stack.m_41720_().m_6225_(new UseOnContext(player.m_9236_(), player, InteractionHand.MAIN_HAND, stack, pos, face));
    }

    /** The player right-clicks an entity (main hand), done on the server as the client's interact packet would be. */
    public InteractionResult interact(ServerPlayer player, Entity entity) {
        // Only the entity's interact runs; the game's server also posts Forge's EntityInteract
        // event and tries the held item's interactLivingEntity on PASS.
        return entity.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    /** Runs a command line (leading "/" optional); syntax errors go back to the source as failures. */
    public int runCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return server.getCommands().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    /** The server console as a command source (permission 4), collecting what commands send back. */
    public CommandSourceStack console(List<Component> out) {
        return new CommandSourceStack(server, level(), 4, out::add);
    }

    /** Posts ChunkWatchEvent.Watch for chunks that came within VIEW_DISTANCE of the player; chunks left behind are forgotten. */
    private void watchChunks(ServerPlayer player) {
        Set<ChunkPos> before = watched.getOrDefault(player.m_20148_(), Set.of());
        Set<ChunkPos> now = new HashSet<>();
        int cx = (int) Math.floor(player.m_20185_()) >> 4;
        int cz = (int) Math.floor(player.m_20189_()) >> 4;
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                now.add(new ChunkPos(cx + dx, cz + dz));
            }
        }
        watched.put(player.m_20148_(), now);
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                ChunkPos pos = new ChunkPos(cx + dx, cz + dz);
                if (!before.contains(pos)) {
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, player.m_284548_()));
                }
            }
        }
    }
}
