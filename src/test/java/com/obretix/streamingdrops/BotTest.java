/*
 * Tests the chat bot against a scripted web side: one streamer with the settings permission and
 * one linked viewer are set up once, then each test sends chat, reward or raid lines through
 * `twitch` and waits for the server console or the web side to show the result. `reloadBots` must
 * follow any change to the bot files, because the bots only pick up settings when they restart,
 * and `twitch` retries while they are restarting. Nothing resets settings between tests, so values
 * written by one test (drop messages switched off, `*` as the command channel) stay in the shared
 * files for the tests that run after it.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.runWithout;
import static com.obretix.streamingdrops.StandInWorld.server;
import static com.obretix.streamingdrops.StandInWorld.set;
import static com.obretix.streamingdrops.StandInWorld.web;
import static com.obretix.streamingdrops.StandInWorld.yml;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The bot in the chat of lina, a streamer on the server; omar watches.
 */
class BotTest {

    /**
     * The settings permission is granted before the streamer is added, and `chatters` puts omartv
     * in the streamer's chat. The bots are reloaded last so they start with the streamer already
     * registered.
     */
    @BeforeAll
    static void streamer() throws Exception {
        StandInWorld.join("lina");
        run("perm lina sd.streamer.sdsettings", "Granted");
        StandInWorld.player("omar", "omartv");
        run("sd streamer add lina", "added");
        StandInWorld.web("chatters lina omartv");
        reloadBots();
    }

    // a reload starts the bots anew, one after another; wait until they are all in their chats
    static void reloadBots() {
        // Marking first means the wait below only matches a join caused by this reload, not one
        // left over from an earlier start.
        web.mark();
        run("sd reload", "reloaded");
        // The bots start one after another, so the first join may take a while; hence the 30 s
        // limit.
        assertNotNull(web.awaitLine("joined #lina", 30000));
        // Marks again and waits 2 s for any line at all, repeating until a wait returns null. The
        // web side must stay silent for 2 s before the method returns, so joins and greetings from
        // the later bots do not land in the window that a test then waits on.
        do {
            web.mark();
        } while (web.awaitLine(".", 2000) != null);
    }

    // a line to the bot at the web stand-in, again while the bots are being restarted
    static void twitch(String line) throws InterruptedException {
        // The server is marked once, before all attempts, so server waits after `twitch` returns
        // also see output caused by the first attempt.
        server.mark();
        // Up to 30 attempts, each waiting 1 s for a "sent to" line whose count starts with a digit
        // from 1 to 9, then pausing 500 ms: about 45 s in all. A count of 0 means another try. If
        // every attempt fails the method just returns, and the caller's next wait is what fails.
        for (int i = 0; i < 30; i++) {
            web.mark();
            web.run(line);
            if (web.awaitLine("sent to [1-9]", 1000) != null) {
                return;
            }
            Thread.sleep(500);
        }
    }

    /**
     * Every chat line goes to the streamer's channel; `user` is the sender's Twitch name.
     */
    static void chat(String user, String message) throws InterruptedException {
        twitch("say lina " + user + " " + message);
    }

    @Test
    void theStreamerActivatesTheBotWithTheKeyThenItWritesTheDropMessages() throws Exception {
        // The bot writes the activation key back to the streamer in quotes, between §f and §4.
        String shown = run("sendtwitch lina hello", "\\[to lina\\] \"§f\\?\\w+§4\"");
        // Cuts from the '?' up to the last '§': for "§f?abc§4" it yields "?abc".
        String key = shown.substring(shown.indexOf('?'), shown.lastIndexOf('§'));
        // The settings screen must show the same key. The '?' is escaped because `run` matches
        // regular expressions.
        run("as lina sdsettings", "\\[to lina\\] §6Your key:§f " + key.replace("?", "\\?"));
        // A wrong key does not activate the bot; the server answers by showing the key to the
        // streamer again.
        chat("lina", "?notthekey");
        server.awaitLine("\\[to lina\\] \"§f" + key.replace("?", "\\?"), 10000);
        chat("lina", key);
        assertNotNull(web.awaitLine("\\[twitch #lina\\] Your channel has been successfully activated", 10000));
        // Once activated, server text sent with `sendtwitch` reaches the Twitch chat.
        web.mark();
        server.run("sendtwitch lina hello chat");
        assertNotNull(web.awaitLine("\\[twitch #lina\\] hello chat", 10000));
        set("settings.yml", "GeneralDrops", List.of("give %player% emerald 1 | sendtwitch %streamer% @%twitchuser% got a drop"));
        // `set` has already reloaded the plug-in; this reload also waits until the bots are back
        // in their chats.
        reloadBots();
        run("sdsettings lina enabledropsmessages false", "value was set");
        // With drop messages switched off, the drop is still given, but no "got a drop" line may
        // reach the chat within 2 s.
        web.mark();
        run("randomdrop lina omartv", "Gave 1 emerald to omar");
        assertNull(web.awaitLine("got a drop", 2000));
        run("sdsettings lina enabledropsmessages true", "value was set");
        run("randomdrop lina omartv", "Gave 1 emerald to omar");
        assertNotNull(web.awaitLine("\\[twitch #lina\\] @omartv got a drop", 10000));
    }

    @Test
    void chatIsShownToTheStreamerUnlessTurnedOff() throws Exception {
        // A viewer's chat line is shown to the streamer on the server as "§d<name>§f: <text>".
        chat("omartv", "hi lina");
        server.awaitLine("\\[to lina\\] §domartv§f: hi lina", 10000);
        // The settings screen offers a clickable toggle that runs the matching `sdsettings`
        // command.
        run("as lina sdsettings", "\\[to lina\\] .*Show Twitch Chat in Minecraft.*<run_command:/sdsettings lina enabletwitchchat false>");
        run("sdsettings lina enabletwitchchat false", "\\[to lina\\] §6The value was set!");
        run("sdsettings lina enabledropsmessages false", "value was set");
        // Both switches are stored per streamer in ChatBot/rewards.yml, so the check reads the
        // file, not a message.
        assertFalse(yml("ChatBot/rewards.yml").getBoolean("Twitch.lina.ShowTwitchChat"));
        assertFalse(yml("ChatBot/rewards.yml").getBoolean("Twitch.lina.ShowDropMessage"));
        // `runWithout` scans all server output in the window, not only the reply to `sd info`.
        runWithout("sd info", "omartv", 0);
        chat("omartv", "not shown");
        runWithout("sd info", "not shown", 1500);
        // Only the chat display is switched back on; drop messages stay off for the tests that
        // follow.
        run("sdsettings lina enabletwitchchat true", "value was set");
    }

    /**
     * The !drops command is limited to the streamer's channel and to omartv, runs `sdpublic` with
     * the drop count, and has a cooldown of 3.
     */
    @Test
    void chatCommandsFollowChannelsWhitelistAndSwitches() throws Exception {
        set("ChatBot/chatbot.yml", "Twitch.drops.Channels", List.of("lina"), "Twitch.drops.ChannelExecuteWhitelist", List.of("omartv"),
                "Twitch.drops.MinecraftCommands", List.of("sdpublic %twitchuser% has %dropsamount% drops"), "Twitch.drops.Cooldown", 3);
        reloadBots();
        // held within the cooldown, run after it, then held again
        for (int i = 0; i < 2; i++) {
            // Outside the cooldown, the command runs and its `sdpublic` line appears as a
            // broadcast.
            chat("omartv", "!drops");
            server.awaitLine("\\[broadcast\\] .*omartv has \\d+ drops", 10000);
            // Within the cooldown the command does not run; the test waits for the message to
            // appear as plain chat instead.
            chat("omartv", "!drops");
            server.awaitLine("\\[to lina\\] §domartv§f: !drops", 10000);
            // Sleeps 3 s, the length this loop treats as the cooldown, so the second round starts
            // outside it.
            Thread.sleep(3000);
        }
        // pete is not on the whitelist, so his !drops appears as plain chat.
        chat("pete", "!drops");
        server.awaitLine("\\[to lina\\] §dpete§f: !drops", 10000);
        set("ChatBot/chatbot.yml", "Twitch.drops.Channels", List.of("someoneelse"));
        // The streamer's channel is no longer listed, so even a whitelisted user gets only chat.
        reloadBots();
        chat("omartv", "!drops");
        server.awaitLine("\\[to lina\\] §domartv§f: !drops", 10000);
        set("ChatBot/chatbot.yml", "Twitch.drops.Channels", List.of("*"), "Twitch.drops.EnableBotCommands", false);
        // `*` covers every channel, but the global switch turns bot commands off.
        reloadBots();
        chat("omartv", "!drops");
        server.awaitLine("\\[to lina\\] §domartv§f: !drops", 10000);
        set("ChatBot/chatbot.yml", "Twitch.drops.EnableBotCommands", true);
        // Bot commands are switched back on globally but off for this streamer, then the bots
        // restart.
        run("sdsettings lina enablecommands false", "value was set");
        reloadBots();
        chat("omartv", "!drops");
        server.awaitLine("\\[to lina\\] §domartv§f: !drops", 10000);
        // Turning the streamer's switch back on takes effect without restarting the bots: the next
        // !drops runs at once.
        run("sdsettings lina enablecommands true", "value was set");
        chat("omartv", "!drops");
        server.awaitLine("\\[broadcast\\] .*omartv has \\d+ drops", 10000);
    }

    /**
     * The reward key is "free drop" but the redeem sends "Free Drop", so reward names match
     * regardless of case. DropsOnRaid makes a raid give the general drops.
     */
    @Test
    void rewardsAndRaidsRunTheirCommands() throws Exception {
        set("ChatBot/rewards.yml", "Twitch.lina.Rewards.free drop", List.of("sdpublic reward for %twitchuser%"));
        set("settings.yml", "GeneralDrops", List.of("give %player% emerald 5"), "DropOptions.DropsOnRaid", true);
        reloadBots();
        twitch("redeem lina omartv \"Free Drop\"");
        server.awaitLine("\\[broadcast\\] .*reward for omartv", 10000);
        // A redeem whose text names "@petra" fills %twitchuser% with petra instead of the
        // redeemer.
        twitch("redeem lina omartv \"Free Drop\" for @petra please");
        server.awaitLine("\\[broadcast\\] .*reward for petra", 10000);
        // A raid on the channel gives the general drop of 5 emeralds to the linked viewer omar.
        twitch("raid lina bigraider 3");
        server.awaitLine("Gave 5 emerald to omar", 10000);
    }
}
