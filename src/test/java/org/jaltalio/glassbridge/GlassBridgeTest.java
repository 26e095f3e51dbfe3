/*
 * Drives the glass-bridge plug-in through a StandInServer, which loads the plug-in from plugin.yml
 * and plays text lines as commands, clicks, moves and ticks. JUnit makes a fresh instance for each
 * test, so each test also gets a fresh server and an empty world. The helpers read back a player's
 * messages and the block at height 64, and the assertions are built on those.
 */
package org.jaltalio.glassbridge;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.GLASS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInServer;

class GlassBridgeTest {
    private final StandInServer server = new StandInServer();

    private void run(String... lines) {
        for (String line : lines) server.run(line);
    }

    private List<String> told(String name) {
        return server.getPlayer(name).messages;
    }

    private String last(String name) {
        // Throws if the player has been told nothing yet; told throws for a name that never
        // joined, because getPlayer then gives null.
        return told(name).get(told(name).size() - 1);
    }

    private Material type(int x, int z) {
        return server.world.getBlockAt(x, 64, z).getType();
    }

    @Test
    void startThirdGameBuildsTheBridgeUnderAnOp() {
        run("join Op op", "join Bob", "console /startthirdgame", "Bob /startthirdgame",
                "Op /startthirdgame 0", "Op /startthirdgame abc");
        // None of the four rejected calls places a block, and the console is told nothing.
        assertTrue(server.console.messages.isEmpty() && server.world.blocks.isEmpty());
        assertTrue(last("Bob").contains("нет прав"));
        assertTrue(told("Op").get(0).endsWith("больше 0.") && last("Op").contains("корректное число"));

        run("Op /startthirdgame 2");
        // Length 2 gives 36 glass plates, all at y 64, with x and z each taken from 0, 1, 2, 5, 6
        // and 7; since 6 × 6 = 36, every such cell is filled.
        assertEquals(36, server.world.blocks.size());
        server.world.blocks.forEach((at, type) -> assertTrue(type == GLASS && at.get(1) == 64
                && List.of(0, 1, 2, 5, 6, 7).containsAll(List.of(at.get(0), at.get(2))), at.toString()));
        run("move Op 0 65 20", "Op /startthirdgame");
        // With no length given and Op moved to z 20, another 144 blocks appear; the sizes simply
        // add up, so none of them lands on the first bridge.
        assertEquals(36 + 8 * 18, server.world.blocks.size());
        assertEquals(GLASS, type(37, 27));
    }

    @Test
    void glaziersCheckPlatesUntilUnset() {
        run("join Op op", "join Gla", "join Ann", "Op /startthirdgame 1", "Op /setglazier", "Op /desetglazier",
                "Op /setglazier Nobody", "Op /desetglazier Nobody");
        // Index 0 shows that the earlier successful /startthirdgame told Op nothing.
        assertTrue(told("Op").get(0).contains("/setglazier <") && told("Op").get(1).contains("/desetglazier <"));
        assertTrue(told("Op").get(2).endsWith("Игрок не найден.") && last("Op").endsWith("Игрок не найден."));

        // The lower-case gla still finds Gla, and Op's reply at index 4 uses the player's own
        // name.
        run("Op /setglazier gla", "Op /setglazier Ann", "click Gla 1 64 1", "click Ann 1 64 6");
        assertTrue(told("Gla").get(0).contains("стекольщик") && told("Op").get(4).endsWith("Gla теперь глейзер."));
        assertEquals(List.of(2, 2), List.of(told("Gla").size(), told("Ann").size()));
        assertTrue(List.of(last("Gla"), last("Ann")).containsAll(List.of("§cЭТО ОБЫЧНОЕ СТЕКЛО", "§aЭТО ЗАКАЛЕННОЕ СТЕКЛО")));

        run("click Gla 1 64 6");
        assertTrue(last("Gla").startsWith("§cПодождите еще "));
        run("Op /desetglazier Gla", "click Gla 1 64 6");
        assertTrue(last("Op").endsWith("Gla больше не глейзер."));
        // After unsetting, Gla's click adds nothing to the notice, the verdict and the wait
        // message.
        assertEquals(3, told("Gla").size());
    }

    @Test
    void setDelayGlazierSetsTheWait() throws InterruptedException {
        run("join Op op", "Op /startthirdgame 1", "Op /setdelayglazier", "Op /setdelayglazier 0",
                "Op /setdelayglazier abc", "Op /setdelayglazier 5");
        assertTrue(told("Op").get(0).contains("/setdelayglazier <"));
        assertEquals(told("Op").get(1), told("Op").get(2));
        assertTrue(told("Op").get(2).contains("корректное положительное"));
        assertEquals("§aЗадержка установлена на 5 секунд.", last("Op"));
        run("Op /setglazier Op", "Op /setdelayglazier 1", "click Op 1 64 1");
        Thread.sleep(10);
        run("click Op 1 64 1");
        // About 10 ms into a 1-second wait the reply still says 1, so the remaining time is not
        // rounded down to 0.
        assertEquals("§cПодождите еще 1 секунд.", last("Op"));
        run("Op /setdelayglazier 5", "click Op 1 64 1");
        assertEquals("§cПодождите еще 5 секунд.", last("Op"));
    }

    @Test
    void aTrapPlateDropsOnlyTheSurvivalPlayerOnIt() {
        run("join Op op", "Op /startthirdgame 1", "join Cre", "gamemode Cre creative",
                "move Cre 1 65 1", "move Cre 1 65 6", "tick 21");
        assertEquals(List.of(GLASS, GLASS), List.of(type(1, 1), type(1, 6)));

        run("join A", "join B", "move A 1 65 1", "move B 1 65 6", "tick 21");
        boolean aFell = type(1, 1) == AIR;
        // Exactly one of the two survival players falls, whichever plate is the trap.
        assertNotEquals(aFell, type(1, 6) == AIR);
        StandInPlayer fallen = server.getPlayer(aFell ? "A" : "B"), other = server.getPlayer(aFell ? "B" : "A");
        assertEquals("0.0,-2.0,0.0 10.0", fallen.velocity + " " + fallen.fallDistance);
        Location caught = fallen.getLocation();
        assertTrue(Math.abs(caught.getX()) <= 0.1 && Math.abs(caught.getZ()) <= 0.1, caught.getX() + " " + caught.getZ());
        assertEquals(65.05, caught.getY(), 1e-9);
        assertEquals(AIR, fallen.clientBlocks.get(List.of(1, 64, aFell ? 1 : 6)));
        assertEquals("0.0,0.0,0.0 0.0", other.velocity + " " + other.fallDistance);
        // StandInWorld sums the count of every particle call, so 20 × 9 × 8 = 1440 is the total
        // over the whole test.
        assertEquals(20 * 9 * 8, server.world.particles);
    }
}
