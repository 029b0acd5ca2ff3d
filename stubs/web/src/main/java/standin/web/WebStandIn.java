// Web stand-in: stands in for the web services the plug-in and twitch4j reach (Twitch tmi/id/api and its IRC chat
// and PubSub websockets, DecAPI, the update API, the register file server and a Discord webhook), on loopback only.
// Its state comes only from console lines (stdin, or run(...) in-process); see run(...) for the syntax.
package standin.web;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Holds the state behind both servers: the bot's credentials, a client id and secret drawn at
 * random on each start, and the console-driven maps that Https reads. run(...) changes those maps
 * and hands chat, raid and redemption events to Wss. Every printed line goes through out, which
 * also records it, so a caller can mark() and then awaitLine(...) for a reply.
 */
public final class WebStandIn {
    static final List<String> HTTPS_HOSTS = List.of("tmi.twitch.tv", "decapi.me", "api.spigotmc.org", "files.example",
            "discord.com", "discordapp.com", "id.twitch.tv", "api.twitch.tv");
    static final List<String> WSS_HOSTS = List.of("irc-ws.chat.twitch.tv", "pubsub-edge.twitch.tv");
    static final String STORE_PASSWORD = "changeit";

    final String botName, botLogin, token, registerPassword, clientId, clientSecret;
    /**
     * App tokens stay valid for the whole run; nothing here expires or revokes them.
     */
    final Set<String> appTokens = ConcurrentHashMap.newKeySet();
    // console state
    final Map<String, Instant> liveSince = new ConcurrentHashMap<>();
    final Map<String, String> titles = new ConcurrentHashMap<>(), games = new ConcurrentHashMap<>();
    final Map<String, List<String>> chatters = new ConcurrentHashMap<>();
    final Map<String, Instant> follows = new ConcurrentHashMap<>(); // "user channel" -> since
    private final Map<String, Long> ids = new LinkedHashMap<>();
    volatile String latestVersion;

    private final List<String> lines = new ArrayList<>();
    private int markAt;
    private Https https;
    private Wss wss;

    private WebStandIn(String botName, String token, String registerPassword) {
        this.botName = botName;
        this.botLogin = botName.toLowerCase();
        this.token = bare(token);
        this.registerPassword = registerPassword;
        this.clientId = random(30);
        this.clientSecret = random(30);
        id(botLogin);
    }

    /** Starts HTTPS on 127.0.0.2:443 and WSS on 127.0.0.3:443; makes the keystore with keytool if it is missing. */
    public static WebStandIn start(String botName, String token, String registerPassword) {
        WebStandIn s = new WebStandIn(botName, token, registerPassword);
        try {
            Path store = Path.of(System.getProperty("standin.keystore", "standin-keys.p12")).toAbsolutePath();
            SSLContext tls = tls(s, store);
            s.https = new Https(s, tls);
            s.wss = new Wss(s, tls);
            s.wss.begin();
            s.out("[standin] listening: https 127.0.0.2:443, wss 127.0.0.3:443; keystore " + store
                    + "; bot " + s.botLogin + " (user id " + s.id(s.botLogin) + ")");
        } catch (Exception e) {
            s.stop();
            throw new IllegalStateException("web stand-in could not start: " + e, e);
        }
        return s;
    }

    /** Frees both ports. */
    public synchronized void stop() {
        if (wss != null) wss.end();
        if (https != null) https.end();
        wss = null;
        https = null;
    }

    /** Marks the output: awaitLine looks only at lines printed after this. */
    public void mark() {
        synchronized (lines) { markAt = lines.size(); }
    }

    /** First output line since the last mark() (or start) in which the regex is found; null on timeout. */
    public String awaitLine(String regex, long millis) {
        Pattern p = Pattern.compile(regex);
        long end = System.currentTimeMillis() + millis;
        synchronized (lines) {
            for (int i = markAt; ; ) {
                for (; i < lines.size(); i++) if (p.matcher(lines.get(i)).find()) return lines.get(i);
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                try { lines.wait(left); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
            }
        }
    }

    void out(String line) {
        synchronized (lines) {
            System.out.println(line);
            lines.add(line);
            lines.notifyAll();
        }
    }

    /**
     * One console line:
     * live CHANNEL [TITLE...] | offline CHANNEL | chatters CHANNEL NAMES... | follow USER CHANNEL | game CHANNEL GAME... |
     * version LATEST | say CHANNEL USER MESSAGE... | raid CHANNEL RAIDER VIEWERS |
     * redeem CHANNEL USER TITLE|"REWARD TITLE" [INPUT...] | stop
     */
    public void run(String consoleLine) {
        String line = consoleLine == null ? "" : consoleLine.trim();
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        String cmd = w[0].toLowerCase();
        try {
            switch (cmd) {
                case "live" -> {
                    String c = need(w, 2)[1].toLowerCase(), title = rest(line, 2);
                    liveSince.put(c, Instant.now());
                    titles.put(c, title);
                    out("[standin] live " + c + " \"" + title + "\"");
                }
                case "offline" -> {
                    String c = need(w, 2)[1].toLowerCase();
                    liveSince.remove(c);
                    out("[standin] offline " + c);
                }
                case "chatters" -> {
                    String c = need(w, 2)[1].toLowerCase();
                    List<String> names = new ArrayList<>();
                    for (int i = 2; i < w.length; i++) names.add(w[i].toLowerCase());
                    chatters.put(c, names);
                    out("[standin] chatters " + c + ": " + String.join(" ", names));
                }
                case "follow" -> {
                    String u = need(w, 3)[1].toLowerCase(), c = w[2].toLowerCase();
                    follows.put(u + " " + c, Instant.now());
                    out("[standin] follow " + u + " -> " + c);
                }
                case "game" -> {
                    String c = need(w, 3)[1].toLowerCase(), game = rest(line, 2);
                    games.put(c, game);
                    out("[standin] game " + c + ": " + game);
                }
                case "version" -> {
                    latestVersion = need(w, 2)[1];
                    out("[standin] version " + latestVersion);
                }
                case "say" -> {
                    String c = need(w, 4)[1].toLowerCase(), u = w[2], msg = rest(line, 3);
                    int n = wss == null ? 0 : wss.say(c, u, msg);
                    out("[standin] say #" + c + " " + u + ": " + msg + " (sent to " + n + " chat connection(s))");
                }
                case "raid" -> {
                    String c = need(w, 4)[1].toLowerCase(), r = w[2];
                    int viewers = Integer.parseInt(w[3]);
                    int n = wss == null ? 0 : wss.raid(c, r, viewers);
                    out("[standin] raid #" + c + " from " + r + " with " + viewers + " viewers (sent to " + n + " chat connection(s))");
                }
                case "redeem" -> {
                    String c = need(w, 4)[1].toLowerCase(), u = w[2], r = rest(line, 3), title, input;
                    int q = r.startsWith("\"") ? r.indexOf('"', 1) : -1;
                    if (q > 0) {
                        title = r.substring(1, q);
                        input = r.substring(q + 1).trim();
                    } else {
                        String[] t = r.split("\\s+", 2);
                        title = t[0];
                        input = t.length > 1 ? t[1].trim() : "";
                    }
                    if (input.isEmpty()) input = null;
                    int n = wss == null ? 0 : wss.redeem(c, u, title, input);
                    out("[standin] redeem " + c + " " + u + " \"" + title + "\" input=" + input
                            + " (sent to " + n + " pubsub connection(s))");
                }
                case "stop" -> {
                    stop();
                    out("[standin] stopped");
                }
                default -> out("[standin] unknown command: " + line);
            }
        } catch (IllegalArgumentException e) {
            out("[standin] bad line: " + line + " (" + e.getMessage() + ")");
        }
    }

    private static String[] need(String[] w, int n) {
        if (w.length < n) throw new IllegalArgumentException("too few words");
        return w;
    }

    /** The line after its first n words, spacing kept. */
    static String rest(String line, int n) {
        String[] parts = line.trim().split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    /** A stable number per name, given in order of first use. */
    synchronized long id(String name) {
        // Ids count up from 40,000,001 in order of first lookup, so the bot login, looked up in
        // the constructor, always gets 40000001; real Twitch ids are assigned by Twitch and follow
        // no such order.
        return ids.computeIfAbsent(name.toLowerCase(), k -> 40_000_001L + ids.size());
    }

    static String bare(String token) {
        return token != null && token.toLowerCase().startsWith("oauth:") ? token.substring(6) : token;
    }

    boolean isBotToken(String t) {
        return t != null && token.equals(bare(t));
    }

    static String random(int len) {
        SecureRandom r = new SecureRandom();
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(r.nextInt(36)));
        return b.toString();
    }

    /** TLS context from the PKCS12 keystore; the key pair is made with keytool when the file is missing or stale. */
    private static SSLContext tls(WebStandIn s, Path store) throws Exception {
        char[] pw = STORE_PASSWORD.toCharArray();
        if (Files.exists(store) && !coversAllHosts(store, pw)) {
            s.out("[standin] keystore " + store + " lacks a host name; making a new one");
            Files.delete(store);
        }
        if (!Files.exists(store)) {
            StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1,ip:127.0.0.2,ip:127.0.0.3");
            for (String h : allHosts()) san.append(",dns:").append(h);
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=web stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", store.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + log);
            s.out("[standin] made keystore " + store);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static List<String> allHosts() {
        List<String> all = new ArrayList<>(HTTPS_HOSTS);
        all.addAll(WSS_HOSTS);
        return all;
    }

    private static boolean coversAllHosts(Path store, char[] pw) {
        try (InputStream in = Files.newInputStream(store)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            X509Certificate cert = (X509Certificate) ks.getCertificate("standin");
            Set<String> names = new HashSet<>();
            for (List<?> n : cert.getSubjectAlternativeNames()) names.add(String.valueOf(n.get(1)));
            return names.containsAll(allHosts());
        } catch (Exception e) {
            return false;
        }
    }

    /** java -jar web-standin-1.0.0.jar BOTNAME TOKEN REGISTERPASSWORD, then console lines on stdin. */
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java -jar web-standin-1.0.0.jar <botName> <token> <registerPassword>");
            System.exit(2);
        }
        WebStandIn s = start(args[0], args[1], args[2]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            s.run(line);
            if (Arrays.asList(line.trim().split("\\s+")).get(0).equalsIgnoreCase("stop")) System.exit(0);
        }
        Thread.currentThread().join(); // stdin closed: keep serving until killed
    }
}
