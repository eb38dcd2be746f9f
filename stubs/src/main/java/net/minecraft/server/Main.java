// Stand-in for Minecraft's server Main (start command: one player joins, 20 ticks a second, console commands from stdin), for running the mod without the game.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public class Main {
    /** args: [player name (default Dev)] [op level (default 4)]. "stop" or end of input ends it;
     *  "use X Y Z" has the player use the item in their main hand on the top of block X Y Z. */
    public static void main(String[] args) throws InterruptedException {
        // Arguments are a player name and op level; the game's Main takes option flags instead.
        String name = args.length > 0 ? args[0] : "Dev";
        int opLevel = args.length > 1 ? Integer.parseInt(args[1]) : 4;
        Game game = new Game();
        ServerPlayer player = game.join(name, opLevel);
        MinecraftServer server = game.server();
        CommandSourceStack console = new CommandSourceStack(server, game.level(), 4, message -> {
            System.out.println(message.getString());
            System.out.flush();
        });
        AtomicBoolean running = new AtomicBoolean(true);

        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.trim();
                    if (command.equals("stop") || command.equals("/stop")) {
                        break;
                    }
                    String[] use = command.split("\\s+");
                    if (use.length == 4 && use[0].equals("use")) {
                        BlockPos pos = new BlockPos(Integer.parseInt(use[1]), Integer.parseInt(use[2]), Integer.parseInt(use[3]));
                        server.execute(() -> System.out.println(game.useItemOn(player, pos, Direction.UP)));
                    } else if (!command.isEmpty()) {
                        server.execute(() -> game.runCommand(console, command));
                    }
                }
            } catch (IOException e) {
                System.err.println("stdin: " + e);
            }
            server.execute(() -> running.set(false));
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (running.get()) {
            game.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
        System.exit(0);
    }
}
