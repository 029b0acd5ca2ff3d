/*
 * Tests what happens when a streamer goes live. A forced reload runs the live check, which
 * broadcasts on the server and posts a Discord webhook body; the web side logs that body as a
 * "[discord] " line, and `discordPost` parses it back into JSON. Other tests read the plug-in's
 * PlaceholderAPI values and the update notice. The live test puts the message and Discord settings
 * it changes back at its end.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.runWithout;
import static com.obretix.streamingdrops.StandInWorld.set;
import static com.obretix.streamingdrops.StandInWorld.web;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class LiveTest {

    // the post for kira that the live check after a forced reload sends
    static JsonObject discordPost() {
        // Marking before the reload means only a post caused by this reload is matched.
        web.mark();
        run("sd reload force", "successfully reloaded");
        String post = web.awaitLine("^\\[discord\\] .*twitch.tv/kira", 15000);
        // Removes the 10-character "[discord] " prefix so that only the JSON body is parsed.
        return JsonParser.parseString(post.substring("[discord] ".length())).getAsJsonObject();
    }

    @Test
    void aStreamerGoingLiveIsBroadcastAndAnnouncedOnDiscord() throws Exception {
        StandInWorld.join("kira");
        run("sd streamer add kira", "added");
        // The title contains quotes and a backslash, to check that they survive JSON escaping in
        // the post.
        StandInWorld.web("live kira Kira's \"big\" \\ stream", "game kira Minecraft");
        set("messages.yml", "Discord.Title", "%streamer% plays %twitchgame%", "Discord.Description", "%twitchtitle%",
                "Discord.AdditionalText", "Line one\nLine \"two\" \\");
        JsonObject embed = discordPost().getAsJsonArray("embeds").get(0).getAsJsonObject();
        StandInWorld.server.awaitLine("\\[broadcast\\] §6The streamer §2kira §6is now live", 5000);
        // The expected title ends with a space, and so does the field name below.
        assertEquals("kira plays Minecraft ", embed.get("title").getAsString());
        JsonObject field = embed.getAsJsonArray("fields").get(0).getAsJsonObject();
        assertEquals("Kira's \"big\" \\ stream ", field.get("name").getAsString());
        // AdditionalText comes back unchanged, newline, quotes and backslash included.
        assertEquals("Line one\nLine \"two\" \\", field.get("value").getAsString());
        assertEquals("https://twitch.tv/kira", embed.get("url").getAsString());
        assertTrue(embed.getAsJsonObject("thumbnail").get("url").getAsString().contains("kira"));
        assertTrue(embed.getAsJsonObject("image").get("url").getAsString().contains("live_user_kira"));
        // With the Username the settings start with, the embed carries no footer. Setting another
        // name, as below, adds one.
        assertFalse(embed.has("footer"));

        set("settings.yml", "Discord.Username", "KiraBot");
        set("messages.yml", "StreamerLiveBroadcast", "[*command*]sdpublic %streamer% started streaming");
        embed = discordPost().getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertTrue(embed.has("footer"));
        // A broadcast message starting with [*command*] is run as a command (`sdpublic` here)
        // instead of being sent as text.
        StandInWorld.server.awaitLine("\\[broadcast\\] .*kira started streaming", 5000);

        set("settings.yml", "Discord.SendLiveMessage", false);
        web.mark();
        // With live messages off, the broadcast still happens, but no post may arrive within 2 s.
        run("sd reload force", "kira started streaming");
        assertNull(web.awaitLine("^\\[discord\\] .*twitch.tv/kira", 2000));
        set("settings.yml", "Discord.SendLiveMessage", true, "Discord.Username", "StreamingDrops");
        set("messages.yml", "StreamerLiveBroadcast", "&6The streamer &2%streamer% &6is now live...");
    }

    @Test
    void placeholdersAnswerForOtherPlugins() throws Exception {
        StandInWorld.join("lars");
        run("sd streamer add lars", "added");
        StandInWorld.web("live lars Placeholder stream");
        // The forced reload finds the streamer live and broadcasts it, so the live tag is set
        // before parsing.
        run("sd reload force", "lars §6is now live");
        StandInWorld.player("maja", "majatv");
        run("papi parse lars %streamingdrops_streamerlivetag%", "^§f\\[§4Live§f\\]$");
        // The suffix names whose tag to show, so maja can read lars's status.
        run("papi parse maja %streamingdrops_streamerlivetag_lars%", "^§f\\[§4Live§f\\]$");
        // maja is not a streamer, so her tag reads Offline.
        run("papi parse lars %streamingdrops_streamerlivetag_maja%", "^§f\\[§7Offline§f\\]$");
        // Gives the linked Twitch name, a drop count of 0 for a new player, and a number for the
        // next drop time.
        run("papi parse maja %streamingdrops_twitch% %streamingdrops_dropamount% %streamingdrops_nextdroptime%", "^majatv 0 \\d+$");
        run("papi parse maja %streamingdrops_generaldropamount% %streamingdrops_senddrops%", "^\\d+ \\d+$");
    }

    @Test
    void updatesAreShownToAdmins() throws Exception {
        // The web side reports 9.1.0 as the latest version; the reload makes the plug-in check
        // again.
        StandInWorld.web("version 9.1.0");
        run("sd reload", "reloaded");
        run("sd update", "New Version for §3StreamingDrops 9\\.1\\.0 §favailable!");
        run("op uma", "operator");
        // An operator who joins is told about the new version; vic, who is not an operator, is
        // not.
        run("join uma", "\\[to uma\\] .*New Version for §3StreamingDrops 9\\.1\\.0");
        runWithout("join vic", "to vic\\] .*New Version", 1500);
        StandInWorld.web("version 1.0.0");
        run("sd reload", "reloaded");
        // When the reported version equals the plug-in's own 1.0.0, it reports that it is up to
        // date.
        run("sd update", "StreamingDrops version 1\\.0\\.0 is up to date!");
    }
}
