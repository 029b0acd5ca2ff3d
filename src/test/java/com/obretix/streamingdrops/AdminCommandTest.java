/*
 * JUnit tests that drive the admin and messaging commands through the StandInWorld helpers. Each
 * run call issues a command line and expects output matching a regular expression, runWithout
 * expects no matching output, and yml reads a data file so the stored result can be checked.
 * Several tests undo their changes at the end, by removing the streamers they added or writing
 * GeneralDrops back, so later tests start from the same settings.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.runWithout;
import static com.obretix.streamingdrops.StandInWorld.yml;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AdminCommandTest {

    @Test
    void streamersAreAddedListedAndRemoved() {
        run("sd streamer add Greta", "User was added");
        run("sd streamer list", "^Greta$");
        run("sd streamer add Greta", "already in your list");
        // A channel URL is refused, and the next assertion confirms it was not stored.
        run("sd streamer add https://twitch.tv/greta", "without URL");
        assertFalse(yml("settings.yml").getStringList("AllowedStreamers").contains("https://twitch.tv/greta"));
        // a new streamer gets the bot defaults, the Twitch chat relay on
        assertTrue(yml("ChatBot/rewards.yml").getBoolean("Twitch.greta.ShowTwitchChat"));
        assertTrue(yml("ChatBot/rewards.yml").getBoolean("Twitch.greta.EnableBotCommands"));
        // Removal ignores case: the mixed-case name added above is removed through its lower-case
        // form, and the settings list no longer holds it.
        run("sd streamer remove greta", "removed from the list");
        run("sd streamer remove greta", "could not be found");
        assertFalse(yml("settings.yml").getStringList("AllowedStreamers").contains("Greta"));
    }

    @Test
    void blacklistIsListedAndChanged() {
        // Expects nightbot to be on the list before anything is added.
        run("sd blacklist list", "^nightbot$");
        run("sd blacklist add spambot", "User was added");
        run("sd blacklist add spambot", "already in your list");
        run("join bea", "bea joined");
        // The completion is checked for a player holding only the remove permission; the prefix
        // "sp" must complete to the stored entry.
        run("perm bea sd.admin.blacklist.remove", "Granted");
        run("complete as bea sd blacklist remove sp", "\\[complete\\] spambot$");
        // Completing must not change the list, so the entry stays until the remove below.
        assertTrue(yml("settings.yml").getStringList("BlacklistForTwitchChannel").contains("spambot"));
        run("sd blacklist remove spambot", "removed from the list");
        run("sd blacklist remove spambot", "could not be found");
    }

    @Test
    void anAdminShowsAndSetsAPlayersTwitchName() {
        StandInWorld.player("ivan", "ivantv");
        run("sd twitch ivan", "^ivantv$");
        // Sets the web answer so that the stream's chat lists the newly linked name, which the
        // viewers command then has to show.
        StandInWorld.web("chatters ivanstream ivanlive");
        // The name is echoed as typed but stored in lower case, as the next two lookups show.
        run("sd twitch ivan IvanLive", "^IvanLive$");
        run("sd viewers ivanstream", "^ivanlive");
        run("sd twitch ivan", "^ivanlive$");
        run("sd twitch nobody", "could not be found");
        run("sd twitch ivan https://twitch.tv/x", "without URL");
    }

    @Test
    void dropsAreAddedWithTheDropsaddPermission() throws Exception {
        List<String> drops = yml("settings.yml").getStringList("GeneralDrops");
        run("join lena", "lena joined");
        run("perm lena sd.admin.info", "Granted");
        // The info permission alone is not enough; the command needs sd.admin.dropsadd.
        run("as lena sd dropsadd give %player% stone 1", "\\[to lena\\] §4You do not have the permission");
        run("perm lena sd.admin.dropsadd", "Granted");
        run("complete as lena sd d", "\\[complete\\] dropsadd");
        run("as lena sd dropsadd give %player% stone 1", "The new drop command was added");
        run("as lena sd dropsadd heal %player%", "The new drop command was added");
        // Drop commands of one, two or four words are all accepted as given.
        run("as lena sd dropsadd spawn", "The new drop command was added");
        assertTrue(yml("settings.yml").getStringList("GeneralDrops").containsAll(List.of("give %player% stone 1", "heal %player%", "spawn")));
        // Writes back the list read at the start so that the added drops do not leak into other
        // tests.
        StandInWorld.set("settings.yml", "GeneralDrops", drops);
    }

    @Test
    void messagesTitlesAndActionBarsReachThePlayer() throws Exception {
        run("join mia", "mia joined");
        run("sdprivate mia Hello &6%player%", "\\[to mia\\] .*Hello §6mia");
        run("sdpublic Hi &2all", "\\[broadcast\\] .*Hi §2all");
        run("sdtitle mia Big &6news", "\\[title to mia\\] +\\| Big §6news");
        run("sdaction mia Look &4here", "\\[actionbar to mia\\] .*Look §4here");
        // Operator status does not grant these commands: sdtitle answers with the permission text,
        // and sdaction produces no action bar.
        run("op mia", "operator");
        run("as mia sdtitle mia x", "\\[to mia\\] §4You do not have the permission");
        runWithout("as mia sdaction mia x", "actionbar", 300);
    }

    @Test
    void liveMarksAPlayerAndBroadcasts() {
        StandInWorld.player("nora", "noratv");
        run("sd streamer add noratv", "added");
        // The broadcast names the player's linked Twitch name, not the Minecraft name.
        run("live nora", "\\[broadcast\\] .*The streamer §2noratv §6is now live");
        // The placeholder expands to a tag with its colour codes already translated.
        run("papi parse nora %streamingdrops_streamerlivetag%", "^§f\\[§4Live§f\\]$");
        run("sd streamer remove noratv", "removed");
        run("live nobodyhere", "could not be found");
        run("as nora live", "\\[to nora\\] §4You do not have the permission");
    }
}
