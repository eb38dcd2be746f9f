// Stand-in for Minecraft's MinecraftServer (the overworld and, if added, the nether; players, commands, tasks run on the server thread), for running the mod without the game.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final ServerLevel overworld;
    private ServerLevel nether;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path worldPath;
    /**
     * The thread that builds this counts as the server thread; the game runs its own.
     */
    private volatile Thread serverThread = Thread.currentThread();

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        this.overworld = new ServerLevel(this, Level.OVERWORLD);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** Runs the task now when called on the server thread, else at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.getId()).normalize();
    }

    // Host members.

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /** Host: adds the nether, a second level ticked after the overworld on each server tick. */
    public ServerLevel addNether() {
        nether = new ServerLevel(this, ResourceKey.create(Level.DIMENSION, new ResourceLocation("minecraft", "the_nether")));
        return nether;
    }

    /** One server tick: queued tasks, then the overworld, then the nether if added. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        overworld.tick();
        if (nether != null) {
            nether.tick();
        }
    }
}
