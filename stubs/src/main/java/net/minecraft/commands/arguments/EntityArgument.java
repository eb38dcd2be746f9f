// Stand-in for Minecraft's EntityArgument (a player named in a command), for running the mod without the game.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Parses one player name (no @ selectors); the player is looked up when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (ServerPlayer player : context.getSource().getServer().m_6846_().m_11314_()) {
            // A player matches when the profile name equals the typed text, ignoring case.
            if (player.m_36316_().getName().equalsIgnoreCase(playerName)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads one unquoted word and keeps it as typed, so a UUID is only a name that must match
        // later; Minecraft's argument parses an EntitySelector here.
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) {
            throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        }
        return playerName;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // With no CommandSourceStack or no server, nothing is suggested.
        if (context.getSource() instanceof CommandSourceStack source && source.getServer() != null) {
            String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
            for (ServerPlayer player : source.getServer().m_6846_().m_11314_()) {
                String playerName = player.m_36316_().getName();
                if (playerName.toLowerCase(Locale.ROOT).startsWith(typed)) {
                    builder.suggest(playerName);
                }
            }
        }
        return builder.buildFuture();
    }
}
