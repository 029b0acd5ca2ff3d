/*
 * Tests how drops reach a live streamer's viewers. Players, links, one ban-to-be and a blacklist
 * entry are set up once. The web side is told who is live, who chats where and who follows. Each
 * test writes drop options with `set`, triggers drops by a forced reload or by a command, and
 * checks the server output or offlinedrops.yml. `defaults` runs after each test: it waits for
 * background drops to finish, then writes the shared options back, so tests that follow start from
 * those values.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.PlayerCommandTest.uuid;
import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.runWithout;
import static com.obretix.streamingdrops.StandInWorld.server;
import static com.obretix.streamingdrops.StandInWorld.set;
import static com.obretix.streamingdrops.StandInWorld.web;
import static com.obretix.streamingdrops.StandInWorld.yml;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Drops for the viewers of vera's live stream: xavi follows, adam does not, yara is offline, zeke is
 * blacklisted, ghost has no account, bert gets banned; walt is a second streamer.
 */
class DropTest {

    @BeforeAll
    static void viewers() throws Exception {
        StandInWorld.join("vera");
        StandInWorld.join("walt");
        StandInWorld.player("xavi", "xavitv");
        StandInWorld.player("adam", "adamtv");
        StandInWorld.player("yara", "yaratv");
        StandInWorld.player("zeke", "zeketv");
        StandInWorld.player("bert", "berttv");
        // Quitting after linking keeps the Twitch link while making the player offline.
        run("quit yara", "left");
        run("quit bert", "left");
        run("sd streamer add vera", "added");
        run("sd streamer add walt", "added");
        // The blacklist entry is a Twitch name, not a player name.
        run("sd blacklist add zeketv", "added");
        // Only vera is live; xavitv also chats in walt's offline channel. ghost chats but belongs
        // to no player, and only xavitv, yaratv and zeketv follow vera.
        web("live vera Drops stream", "offline walt", "chatters vera xavitv adamtv yaratv zeketv ghost berttv",
                "chatters walt xavitv", "follow xavitv vera", "follow yaratv vera", "follow zeketv vera");
    }

    @AfterEach
    void defaults() throws Exception {
        // Waiting for the server to go quiet first keeps drops still running from the last test
        // out of the next test's output window, and keeps them from racing the settings write.
        StandInWorld.quiet();
        set("settings.yml", "DropOptions.DropChance", 5, "DropOptions.RandomDrops", 1, "DropOptions.DropsOnlyForFollower", false,
                "DropOptions.DropsPerStreamer", true, "DropOptions.AllowMultiStreams", true, "DropOptions.DropsOnlyForOnlinePlayer", false,
                "AlwaysCommands", List.of(), "StreamerDrops.vera.Drops", List.of(),
                "StreamerDrops.vera.IncludeGeneralDrops", true);
    }

    @Test
    void scheduledDropRunsTheCommandsForEachViewer() throws Exception {
        set("settings.yml", "DropOptions.DropChance", 100, "DropOptions.RandomDrops", 10, "GeneralDrops", List.of("give %player% diamond 2"),
                "StreamerDrops.vera.Drops", List.of("give %player% emerald 2 | sdprivate %player% from %streamer% (%streamer_player%) for %twitchuser%"),
                "AlwaysCommands", List.of("sdpublic %player% watched %streamer%", "[*once*] sdpublic once for %streamer%"));
        // A forced reload runs a drop round right away; with DropChance 100 every eligible viewer
        // gets one.
        run("sd reload force", "Gave 2 emerald to xavi");
        // %streamer% and %streamer_player% both resolve to vera, and %twitchuser% to each viewer's
        // Twitch name.
        server.awaitLine("\\[to xavi\\] .*from vera \\(vera\\) for xavitv", 5000);
        server.awaitLine("\\[to adam\\] .*from vera \\(vera\\) for adamtv", 5000);
        server.awaitLine("\\[broadcast\\] .*xavi watched vera", 5000);
        // IncludeGeneralDrops is true, so the pool holds both the streamer's command and the
        // general one. RandomDrops 10 exceeds those two, so adam also gets the diamonds.
        server.awaitLine("Gave 2 diamond to adam", 5000);
        // The command marked [*once*] runs once for the streamer, not for each viewer.
        server.awaitLine("\\[broadcast\\] .*once for vera", 5000);
        // yara is offline, so her commands are stored under her UUID. %player% is kept for when
        // she joins, while %streamer% and %twitchuser% are already filled in.
        List<String> offline = yml("offlinedrops.yml").getStringList("Offline." + uuid("yara") + ".Commands");
        assertEquals(true, offline.contains("give %player% emerald 2") && offline.contains("sdprivate %player% from vera (vera) for yaratv"), offline.toString());
        // zeke is blacklisted, so nothing is stored for him.
        assertEquals(List.of(), yml("offlinedrops.yml").getStringList("Offline." + uuid("zeke") + ".Commands"));
        // Counts over the whole output: no give may go to the blacklisted viewer or to either
        // streamer.
        assertEquals(0, server.output().stream().filter(line -> line.matches("Gave .* to (zeke|walt|vera).*")).count());
    }

    @Test
    void onlyFollowersGetDropsWhenSet() throws Exception {
        set("settings.yml", "DropOptions.DropsOnlyForFollower", true, "GeneralDrops", List.of("give %player% emerald 2"));
        // The viewer list marks adamtv as not following, and lists xavitv plainly.
        run("sd viewers vera;walt", "^adamtv§c not following");
        server.awaitLine("^xavitv$", 5000);
        // A targeted drop to a non-follower is refused with a message to that player, and no give
        // follows within 1 s.
        run("randomdrop vera adamtv", "\\[to adam\\] §4Only followers on Twitch can receive drops!");
        runWithout("randomdrop vera adamtv", "Gave .* to adam", 1000);
        run("randomdrop vera xavitv", "Gave 2 emerald to xavi");
    }

    @Test
    void randomDropsPicksThatManyCommands() throws Exception {
        set("settings.yml", "DropOptions.RandomDrops", 1, "GeneralDrops", List.of("give %player% emerald 1", "give %player% stone 1"));
        // Remembers the output size so that only lines from this drop are counted.
        int from = server.output().size();
        run("randomdrop vera xavitv", "Gave 1 (emerald|stone) to xavi");
        // Leaves time for a second give to show up if more than one command were picked.
        Thread.sleep(500);
        assertEquals(1, server.output().subList(from, server.output().size()).stream().filter(line -> line.startsWith("Gave")).count());
        // a streamer's own drops alone, fewer than RandomDrops
        set("settings.yml", "DropOptions.RandomDrops", 2, "GeneralDrops", List.of("give %player% stone 1", "give %player% dirt 1", "give %player% sand 1"),
                "StreamerDrops.vera.Drops", List.of("give %player% gold_ingot 1"), "StreamerDrops.vera.IncludeGeneralDrops", false);
        // Only the streamer's single command is in the pool. RandomDrops 2 exceeds that pool of 1,
        // so the one command runs.
        run("randomdrop vera xavitv", "Gave 1 gold_ingot to xavi");
    }

    @Test
    void streamersAndConsoleGiveDropsByHand() throws Exception {
        set("settings.yml", "GeneralDrops", List.of("give %player% emerald 3"), "DropOptions.DropChance", 100);
        // An operator streamer may run `drops test`, which gives drops to that streamer's own
        // viewers.
        run("op vera", "operator");
        run("as vera drops test", "\\[to vera\\] §2Random drops were given to your viewers");
        server.awaitLine("Gave 3 emerald to (xavi|adam)", 5000);
        run("op adam", "operator");
        // adam is an operator but not a streamer, so there are no viewers to find.
        run("as adam drops test", "\\[to adam\\] §4Player could not be found!");
        run("randomdrop vera xavitv", "Gave 3 emerald to xavi");
        // An unknown streamer name is answered with "Player could not be found", both here and for
        // `multirandomdrop`.
        run("randomdrop nobody xavitv", "Player could not be found");
        run("multirandomdrop vera 9", "Gave 3 emerald to (xavi|adam)");
        run("multirandomdrop nobody 1", "Player could not be found");
        // adam is an operator at this point, yet `randomdrop` is refused.
        run("as adam randomdrop vera xavitv", "\\[to adam\\] §4You do not have the permission");
    }

    @Test
    void globalDropsWhenNotPerStreamer() throws Exception {
        set("settings.yml", "DropOptions.DropsPerStreamer", false, "DropOptions.DropChance", 100,
                "GeneralDrops", List.of("sdprivate %player% global from %streamer%"));
        // With drops not given per streamer, %streamer% is filled with "Twitch".
        run("sd reload force", "\\[to xavi\\] .*global from Twitch");
    }

    @Test
    void viewersAreFilteredByTheirStreamAndAccount() throws Exception {
        // While drops are not limited to online players, offline yara still counts as a viewer.
        run("sd viewers vera", "^yaratv$");
        // Blacklisted zeketv and ghost, who has no linked player, are left out.
        runWithout("sd viewers vera", "^(zeketv|ghost)", 1000);
        run("ban bert", "Banned");
        runWithout("sd viewers vera", "^berttv", 1000);
        // With multiple streams allowed, `twitchcheck` reports every channel the player chats in,
        // so both lines must appear.
        run("as xavi twitchcheck", "\\[to xavi\\] §fYou were found at §6vera");
        server.awaitLine("\\[to xavi\\] §fYou were found at §6walt", 5000);
        set("settings.yml", "DropOptions.AllowMultiStreams", false, "DropOptions.DropsOnlyForOnlinePlayer", true);
        // Once multiple streams are not allowed, only one channel is reported.
        runWithout("as xavi twitchcheck", "found at §6walt", 1000);
        // Online-only drops now drop offline yara and keep online adam.
        run("sd viewers vera", "^adamtv$");
        runWithout("sd viewers vera", "^yaratv", 1000);
        // `online` lists the live streamer with a clickable link to the channel.
        run("as xavi online", "\\[to xavi\\] .*vera - \\[Link\\]<open_url:https://www.twitch.tv/vera>");
        runWithout("as xavi online", "walt - ", 1000);
    }
}
