/*
 * Tests start-up and the admin commands: the enable message, the files created with their default
 * values, help and wiki permissions, normal and forced reloads, the report zip and tab completion.
 * Every test reads the server's shared output, so the world started for the first test serves them
 * all.
 */
package com.obretix.streamingdrops;

import static com.obretix.streamingdrops.StandInWorld.FOLDER;
import static com.obretix.streamingdrops.StandInWorld.run;
import static com.obretix.streamingdrops.StandInWorld.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablesWithItsFilesAndAnswersCommands() {
        // The enable line carries the plug-in version, 1.0.0.
        assertTrue(server.output().stream().anyMatch(line -> line.endsWith("[StreamingDrops] Version 1.0.0 is enabled!")));
        for (String file : new String[]{"settings.yml", "messages.yml", "user.yml", "offlinedrops.yml",
                "ChatBot/rewards.yml", "ChatBot/chatbot.yml", "ChatBot/.doNotTouch.sd"}) {
            assertTrue(new File(FOLDER + file).exists(), file);
        }
        // Checks the default files' content, not only that they exist: a 60-minute interval and a
        // NoPermission text.
        assertEquals(60, StandInWorld.yml("settings.yml").getInt("DropOptions.Interval"));
        assertTrue(StandInWorld.yml("messages.yml").getString("NoPermission").contains("permission"));
        run("sd info", "Author: §fObretix");
        run("sd info", "Interval \\(minutes\\): §f60");
    }

    @Test
    void metricsWriteTheirConfig() throws InterruptedException {
        assertTrue(server.output().size() > 0); // starts the world when this test runs first
        // Polls up to 150 times at 100 ms, 15 s in all, for the metrics config to appear.
        for (int i = 0; i < 150 && !new File("plugins/bStats/config.yml").exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(new File("plugins/bStats/config.yml").exists());
    }

    @Test
    void helpAndWikiNeedThePermission() {
        run("sd help", "/sd streamer add <player>");
        run("sd wiki", "Wiki: §bhttps://");
        run("join helen", "helen joined");
        run("as helen sd wiki", "\\[to helen\\] §4You do not have the permission");
        run("as helen sd help", "\\[to helen\\] /sd help");
    }

    @Test
    void reloadAndForcedReloadReadTheFiles() throws Exception {
        // `set` reloads, so `sd info` shows the new chance right away.
        StandInWorld.set("settings.yml", "DropOptions.DropChance", 42);
        run("sd info", "Drop Chance \\(in %\\): §f42");
        run("sd reload force", "successfully reloaded");
        // A forced reload restarts the drop timer, so with a 60-minute interval the next drop is
        // under 59 minutes away.
        run("drops time", "in under 59 minutes");
        run("join rita", "rita joined");
        run("as rita sd reload", "\\[to rita\\] §4You do not have the permission");
        // Puts the chance back to 5, the value DropTest's defaults also use.
        StandInWorld.set("settings.yml", "DropOptions.DropChance", 5);
    }

    @Test
    void reportHoldsTheFilesAndTheLog() throws Exception {
        run("sd report", "Report.zip");
        Set<String> names = new HashSet<>();
        try (ZipFile zip = new ZipFile(FOLDER + "Report.zip")) {
            zip.stream().forEach(entry -> names.add(entry.getName()));
        }
        // Files from ChatBot/ appear under their bare names, next to the server log.
        assertTrue(names.containsAll(Set.of("settings.yml", "user.yml", "latest.log", "messages.yml", "rewards.yml", "chatbot.yml")), names.toString());
    }

    @Test
    void tabCompletionOffersWhatThePlayerMayUse() {
        run("join tom", "tom joined");
        // A player without permissions gets no `sd` completions, and only `info` for `drops`.
        run("complete as tom sd ", "\\[complete\\] $");
        run("complete as tom drops ", "\\[complete\\] info$");
        run("op tom", "operator");
        // As an operator, tom is offered the admin subcommands.
        run("complete as tom sd s", "\\[complete\\] streamer$");
        run("complete as tom drops t", "\\[complete\\] test, time, timer");
        run("complete as tom sd reload ", "\\[complete\\] force");
    }
}
