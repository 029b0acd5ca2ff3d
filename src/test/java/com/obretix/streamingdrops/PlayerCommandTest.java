/*
 * Tests the commands players use: the join prompt and the user record, linking a Twitch name, the
 * `drops` subcommands, the `topdrops` ranking and delivery of stored offline drops. Some tests
 * write user.yml or offlinedrops.yml directly, then run `sd reload` so the plug-in reads them.
 * `uuid` gives the key under which both files store a player.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.runWithout;
import static com.obretix.streamingdrops.StandInWorld.yml;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PlayerCommandTest {

    /**
     * The offline-mode player UUID: a name-based (MD5) UUID of "OfflinePlayer:" plus the name,
     * used by other tests to read the plug-in's files.
     */
    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void joinRecordsThePlayerAndQuitTakesThemOff() throws Exception {
        // An unlinked player is prompted on join with a clickable suggestion of /twitch, and is
        // recorded by name in user.yml.
        run("join paul", "\\[to paul\\] .*Link your twitch channel with §d/twitch <your twitch name><suggest_command:/twitch >");
        assertEquals("paul", yml("user.yml").getString("User." + uuid("paul") + ".Minecraftname"));
        run("as paul twitch paultv", "linked to your twitch channel");
        run("quit paul", "paul left");
        run("join paul", "paul joined");
        // Once linked, the player is not prompted again.
        runWithout("as paul drops", "Link your twitch", 500);
    }

    @Test
    void playersLinkTheirOwnTwitchName() {
        StandInWorld.player("quinn", "quinntv");
        run("as quinn twitch", "\\[to quinn\\] quinntv");
        StandInWorld.join("rosa");
        // A channel URL is refused; only the bare name is accepted.
        run("as rosa twitch https://www.twitch.tv/rosa", "\\[to rosa\\] .*Twitch name .*\\(without URL\\)");
        // QuinnTV is refused although quinntv is the stored link, so the check ignores case.
        run("as rosa twitch QuinnTV", "\\[to rosa\\] .*already linked to an account");
        run("as rosa twitch nightbot", "\\[to rosa\\] .*already linked to an account");
        // rosa, whose link attempts were all refused, is shown her own name.
        run("as rosa twitch", "\\[to rosa\\] rosa");
    }

    @Test
    void dropsTextTimeAndAmount() throws Exception {
        StandInWorld.player("sam", "samtv");
        run("as sam drops", "\\[to sam\\] §6It was checked if offline drops are pending");
        // `drops` from the console must not raise an exception.
        runWithout("drops", "Exception", 1000);
        run("as sam drops info", "\\[to sam\\] §6You have already received 0 drops");
        // `drops time` needs a permission that an operator has.
        run("as sam drops time", "\\[to sam\\] §4You do not have the permission");
        run("op sam", "operator");
        run("as sam drops time", "\\[to sam\\] .*The next drop will be in under \\d+ minutes");
    }

    @Test
    void topDropsListsTheCollectors() throws Exception {
        // Two users are written straight into user.yml with 900 and 800 drops; the reload makes
        // the plug-in read them.
        YamlConfiguration users = yml("user.yml");
        users.set("User." + uuid("topa") + ".Minecraftname", "topa");
        users.set("User." + uuid("topa") + ".Twitchchannel", "topatv");
        users.set("User." + uuid("topa") + ".DropsAmount", 900);
        users.set("User." + uuid("topb") + ".Minecraftname", "topb");
        users.set("User." + uuid("topb") + ".Twitchchannel", "topbtv");
        users.set("User." + uuid("topb") + ".DropsAmount", 800);
        users.save(new File(StandInWorld.FOLDER + "user.yml"));
        run("sd reload", "reloaded");
        StandInWorld.server.mark();
        StandInWorld.server.run("topdrops 2");
        StandInWorld.server.awaitLine("Top 2 Drops", 5000);
        StandInWorld.server.awaitLine("1\\. §6topa§f - 900", 5000);
        StandInWorld.server.awaitLine("2\\. §6topb§f - 800", 5000);
        // A non-numeric count still produces a "Top N Drops" header.
        run("topdrops x", "Top \\d+ Drops");
    }

    @Test
    void offlineDropsWaitForAFreeSlot() throws Exception {
        StandInWorld.join("tina");
        // 2304 dirt is 36 stacks of 64, enough to fill all 36 main inventory slots.
        run("give tina dirt 2304", "Gave");
        YamlConfiguration offline = yml("offlinedrops.yml");
        offline.set("Offline." + uuid("tina") + ".Commands", List.of("give %player% gold_ingot 4"));
        offline.set("Offline." + uuid("tina") + ".Amount", 1);
        offline.save(new File(StandInWorld.FOLDER + "offlinedrops.yml"));
        run("sd reload", "reloaded");
        // With no free slot, the pending drop is not given and stays in the file.
        runWithout("as tina drops", "Gave 4 gold_ingot", 1000);
        assertFalse(yml("offlinedrops.yml").getStringList("Offline." + uuid("tina") + ".Commands").isEmpty());
        run("quit tina", "left");
        run("join tina", "Gave 4 gold_ingot to tina");
        // Leaves time for the file to be written before it is read.
        Thread.sleep(300);
        assertTrue(yml("offlinedrops.yml").getStringList("Offline." + uuid("tina") + ".Commands").isEmpty());
        // Delivering one stored drop adds its Amount of 1 to the player's drop count.
        assertEquals(1, yml("user.yml").getInt("User." + uuid("tina") + ".DropsAmount"));
        run("topdrops 100", "\\. §6tina§f - 1$");
    }
}
