/*
 * Runs /ecf through Game's command dispatcher, both from a console source whose messages are
 * collected in out and from players with different permission levels. Each test gets a new Game
 * with player Dev at permission level 4, so inventories, entities and jammer ids start fresh.
 * Devices are placed as in play, by using the item on the ground, so the commands see real
 * ECFEntity instances. The assertions compare exact text, so any change to the command messages
 * has to be made here as well.
 */
package com.altalor.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altalor.common.config.JammerMode;
import com.altalor.common.entity.ECFEntity;
import com.altalor.common.item.ECFItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;

/** /ecf typed on the server console and by players, parsed by the command tree the mod registers. */
class ECFCommandsTest {
    private Game game;
    private ServerPlayer dev;
    /**
     * Collects every message the console source prints; run() clears it before each line.
     */
    private final List<Component> out = new ArrayList<>();
    private CommandSourceStack console;

    @BeforeEach
    void start() {
        game = new Game();
        dev = game.join("Dev", 4);
        console = game.console(out);
    }

    /** Runs a console line and returns what it printed. */
    private List<String> run(String line) {
        // Cleared so that the returned list holds only this command's output.
        out.clear();
        game.runCommand(console, line);
        return out.stream().map(Component::getString).toList();
    }

    /** The player places a device as the game does: item in the main hand, used on the ground. */
    private ECFEntity place(ServerPlayer player, Item item, int x) {
        // Writes straight into the selected main-inventory slot, which is the hand useItemOn uses.
        player.m_150109_().f_35974_.set(player.m_150109_().selected, new ItemStack(item));
        game.useItemOn(player, new BlockPos(x, 63, 0), Direction.UP);
        // Relies on the new device being the last ECFEntity in the level's entity list.
        return devices().get(devices().size() - 1);
    }

    private List<ECFEntity> devices() {
        List<ECFEntity> list = new ArrayList<>();
        for (Entity e : game.level().entities()) {
            if (e instanceof ECFEntity d) {
                list.add(d);
            }
        }
        return list;
    }

    private int count(ServerPlayer player, Item item) {
        // Sums only the main inventory, so items dropped into the world are not counted.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void bareEcfPrintsUsageAndOnlyOpsMayUseIt() {
        // A bare /ecf returns 0 and prints the usage line.
        assertEquals(0, game.runCommand(console, "/ecf"));
        assertEquals(List.of("Usage: /ecf give <player> <count> | /ecf info [id] | /ecf mode <id> <mode>"), out.stream().map(Component::getString).toList());

        ServerPlayer low = game.join("Alex", 1);
        // At permission level 1 the command is hidden: running it reports an unknown command and
        // "ec" gets no suggestions. Level 2 is enough to use it.
        assertEquals(0, game.runCommand(low.createCommandSourceStack(), "/ecf info"));
        assertTrue(low.messages.get(0).getString().startsWith("Unknown or incomplete command"), low.messages.toString());
        assertEquals(List.of(), game.server().getCommands().suggest("ec", low.createCommandSourceStack()));

        ServerPlayer op = game.join("Sam", 2);
        assertEquals(1, game.runCommand(op.createCommandSourceStack(), "/ecf info"));
        assertEquals("No jammers in this world", op.messages.get(0).getString());
    }

    @Test
    void givePutsItemsInTheInventoryAndDropsTheRest() {
        assertEquals(List.of("Gave 3 jammer(s) to Dev"), run("/ecf give Dev 3"));
        assertEquals(3, count(dev, ECFItems.ECF_BLOCK_ITEM.get()));

        // Only 4 more fit: every other slot holds Chamomile.
        for (int i = 0; i < 36; i++) {
            // Slot 0 holds 60 jammers and the other 35 slots hold 64 Chamomile each.
            dev.m_150109_().f_35974_.set(i, new ItemStack(i == 0 ? ECFItems.ECF_BLOCK_ITEM.get() : ECFItems.ECF_CHAMOMILE_ITEM.get(), i == 0 ? 60 : 64));
        }
        // The lowercase "dev" still finds Dev. Of the 10 jammers, 4 fill slot 0 up to 64 and the
        // other 6 drop as one item entity.
        assertEquals(List.of("Gave 10 jammer(s) to Dev"), run("/ecf give dev 10"));
        assertEquals(64, count(dev, ECFItems.ECF_BLOCK_ITEM.get()));
        List<ItemStack> dropped = game.level().entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, dropped.size());
        assertEquals(6, dropped.get(0).getCount());
        assertEquals(ECFItems.ECF_BLOCK_ITEM.get(), dropped.get(0).m_41720_());
    }

    @Test
    void giveRefusesCountsOutOfRangeAndUnknownPlayers() {
        // The count argument is limited to 1 through 64 by its integer bounds, and a rejected
        // command gives the player nothing.
        assertTrue(run("/ecf give Dev 0").get(0).startsWith("Integer must not be less than 1, found 0"));
        assertTrue(run("/ecf give Dev 65").get(0).startsWith("Integer must not be more than 64, found 65"));
        assertEquals(List.of("Error: No player was found"), run("/ecf give Nobody 1"));
        assertEquals(0, count(dev, ECFItems.ECF_BLOCK_ITEM.get()));
    }

    @Test
    void infoListsDevicesByOwnerAndShowsOne() {
        ServerPlayer alex = game.join("Alex", 0);
        ECFEntity a = place(dev, ECFItems.ECF_BLOCK_ITEM.get(), 3);
        ECFEntity b = place(alex, ECFItems.ECF_CHAMOMILE_ITEM.get(), -4);

        List<String> list = run("/ecf info");
        // Five lines: a header, then an owner line and a device line for each of the two owners.
        // Owners appear by UUID, and each device line is found just below its owner's line instead
        // of assuming which owner comes first.
        assertEquals(5, list.size(), list.toString());
        assertEquals("Jammers by owner:", list.get(0));
        String devLine = "  ECF #" + a.getEcfId() + " [repeinik] IDLE @ 3,64,0";
        String alexLine = "  ECF #" + b.getEcfId() + " [chamomile] IDLE @ -4,64,0";
        int d = list.indexOf(dev.m_20148_() + ": 1 entity(s)");
        int x = list.indexOf(alex.m_20148_() + ": 1 entity(s)");
        assertEquals(devLine, list.get(d + 1));
        assertEquals(alexLine, list.get(x + 1));

        List<String> one = run("/ecf info " + b.getEcfId());
        // Only the first seven lines of the detail view are compared.
        assertEquals(List.of("======= ECF #" + b.getEcfId() + " [ENTITY] =======", "Variant: CHAMOMILE", "Status: IDLE",
                "Mode: Continuous", "Battery: 0%", "Health: 100/100", "Position: -4, 64, 0"), one.subList(0, 7));

        assertEquals(List.of("ECF #99 not found"), run("/ecf info 99"));
    }

    @Test
    void modeIsSetInAnyCaseAndBadInputIsReported() {
        ECFEntity a = place(dev, ECFItems.ECF_BLOCK_ITEM.get(), 3);
        int id = a.getEcfId();

        // The mode name is matched regardless of case.
        assertEquals(List.of("ECF #" + id + " mode changed from Continuous to Burst"), run("/ecf mode " + id + " BuRsT"));
        assertEquals(JammerMode.BURST, a.getJammerMode());

        // An unknown mode is reported before the id is looked up, so id 99 gives the mode error
        // here rather than "not found".
        assertEquals(List.of("Unknown mode. Use continuous, burst or stealth"), run("/ecf mode 99 loud"));
        assertEquals(List.of("ECF #99 not found"), run("/ecf mode 99 stealth"));
        // Neither failed command changed the jammer's mode.
        assertEquals(JammerMode.BURST, a.getJammerMode());

        assertEquals(List.of("continuous", "burst", "stealth"), game.server().getCommands().suggest("ecf mode 1 ", console));

        // In Turkish the default case rules map I and i to dotted and dotless forms.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            // With tr-TR as the default locale, both parsing "continuous" and printing "REPEINIK"
            // must give the same result as under the previous locale.
            assertEquals(List.of("ECF #" + id + " mode changed from Burst to Continuous"), run("/ecf mode " + id + " continuous"));
            assertEquals("Variant: REPEINIK", run("/ecf info " + id).get(1));
        } finally {
            // Restored in finally so that later tests in the same JVM run under the original
            // locale.
            Locale.setDefault(locale);
        }
    }
}
