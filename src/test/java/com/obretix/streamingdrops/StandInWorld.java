package com.obretix.streamingdrops;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.configuration.file.YamlConfiguration;
import standin.server.StandInServer;
import standin.web.WebStandIn;

/**
 * Test helper: the plug-in as the server stand-in loads it, beside the web stand-in; one world for
 * the whole test run, in the working directory (plugin/target/server).
 */
final class StandInWorld {
    static final String FOLDER = "plugins/StreamingDrops/";
    static final StandInServer server;
    static final WebStandIn web;

    static {
        try (Stream<Path> old = Files.exists(Path.of("plugins")) ? Files.walk(Path.of("plugins")) : Stream.empty()) {
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            new File(FOLDER).mkdirs();
            Files.writeString(Path.of(FOLDER + "settings.yml"),
                    "Discord:\n  SendLiveMessage: true\n  Webhook_Url: https://discord.com/api/webhooks/1/test\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        web = WebStandIn.start("standinbot", "standin-token", "Obretix");
        server = StandInServer.start(List.of(location(Main.class), location(PlaceholderAPI.class)));
    }

    private static File location(Class<?> type) {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().getPath());
    }

    /** Runs a console line and returns the first line since then that matches. */
    static String run(String line, String expected) {
        server.mark();
        server.run(line);
        return server.awaitLine(expected, 15000);
    }

    /** Runs a console line and checks that no line matching within the time. */
    static void runWithout(String line, String unexpected, long millis) throws InterruptedException {
        int from = server.output().size();
        server.run(line);
        Thread.sleep(millis);
        List<String> lines = server.output();
        assertFalse(lines.subList(from, lines.size()).stream().anyMatch(l -> l.matches(".*" + unexpected + ".*")),
                () -> String.join("\n", lines.subList(from, lines.size())));
    }

    /** Waits until the server has printed nothing for a while, e.g. until drops given in the background are done. */
    static void quiet() {
        while (true) {
            server.mark();
            try {
                server.awaitLine(".", 1500);
            } catch (AssertionError e) {
                return;
            }
        }
    }

    static void web(String... lines) {
        for (String line : lines) {
            web.run(line);
        }
    }

    static String awaitWeb(String line, String expected) {
        web.mark();
        web.run(line);
        return web.awaitLine(expected, 15000);
    }

    static YamlConfiguration yml(String file) {
        return YamlConfiguration.loadConfiguration(new File(FOLDER + file));
    }

    /** Sets values (path, value, path, value...) in one of the plug-in's files and reloads the plug-in. */
    static void set(String file, Object... pathsAndValues) throws IOException {
        YamlConfiguration yml = yml(file);
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            yml.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        yml.save(new File(FOLDER + file));
        run("sd reload", "successfully reloaded");
    }

    /** A new player, once the join tasks are done. */
    static void join(String name) {
        run("join " + name, "\\[to " + name + "\\] .*Link your twitch");
    }

    /** A player who has joined and linked the Twitch name. */
    static void player(String name, String twitch) {
        join(name);
        run("as " + name + " twitch " + twitch, "\\[to " + name + "\\] .*linked to your twitch");
    }
}
