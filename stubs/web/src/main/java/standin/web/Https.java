// Web stand-in, HTTPS part: stands in for tmi.twitch.tv (chatters), decapi.me, api.spigotmc.org (update API),
// files.example (register file), discord.com webhooks and id.twitch.tv (OAuth) on 127.0.0.2:443. api.twitch.tv (helix)
// resolves here too, but twitch4j 1.14.0 makes no helix call for the bot, so every path there answers 404 (and is printed).
package standin.web;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;
import org.jasypt.util.text.StrongTextEncryptor;

/**
 * Serves every HTTPS request through one handler that reads the Host header without its port,
 * merges query parameters with a form-encoded body, and lets route pick a reply by host and path.
 * A null reply becomes 404 and a RuntimeException becomes 500, and both are printed through the
 * owner's out. Replies read the console-driven maps of the owning WebStandIn, so they change as
 * console lines arrive.
 */
final class Https {
    private static final Gson GSON = new Gson();
    private static final Pattern CHATTERS = Pattern.compile("/group/user/([^/]+)/chatters/?");
    private static final Pattern DECAPI = Pattern.compile("/twitch/(uptime|title|status|game|avatar|id)/([^/]+)");
    private static final Pattern FOLLOWED = Pattern.compile("/twitch/followed/([^/]+)/([^/]+)");
    private static final DateTimeFormatter FOLLOW_DATE =
            DateTimeFormatter.ofPattern("MMM dd. yyyy - HH:mm:ss (z)", Locale.ENGLISH).withZone(ZoneId.of("UTC"));
    private static final boolean VERBOSE = Boolean.getBoolean("standin.verbose");

    private final WebStandIn s;
    private final HttpsServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "web-standin-https");
        t.setDaemon(true);
        return t;
    });

    private record Reply(int code, String type, String body) {}

    Https(WebStandIn s, SSLContext tls) throws IOException {
        this.s = s;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    void end() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            if (ex.getRequestHeaders().getFirst("Content-Type") != null
                    && ex.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            Reply r;
            try {
                r = route(host, method, path, params, body, ex.getRequestHeaders().getFirst("Authorization"));
            } catch (RuntimeException e) {
                s.out("[http] 500 " + host + path + ": " + e);
                r = new Reply(500, "text/plain", "stand-in error");
            }
            if (r == null) {
                s.out("[http] 404 " + host + path);
                r = new Reply(404, "text/plain", "Not Found");
            } else if (VERBOSE) {
                s.out("[http] " + r.code + " " + method + " " + host + ex.getRequestURI());
            }
            if (r.body == null) {
                ex.sendResponseHeaders(r.code, -1);
            } else {
                byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
                ex.sendResponseHeaders(r.code, out.length == 0 ? -1 : out.length);
                if (out.length > 0) ex.getResponseBody().write(out);
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(String host, String method, String path, Map<String, String> q, String body, String auth) {
        Matcher m;
        switch (host) {
            case "tmi.twitch.tv":
                if ((m = CHATTERS.matcher(path)).matches()) return json(200, chatters(m.group(1).toLowerCase()));
                return null;
            case "decapi.me":
                if ((m = FOLLOWED.matcher(path)).matches()) {
                    String c = m.group(1).toLowerCase(), u = m.group(2).toLowerCase();
                    Instant since = s.follows.get(u + " " + c);
                    return text(since == null ? u + " does not follow " + c : FOLLOW_DATE.format(since));
                }
                if (!(m = DECAPI.matcher(path)).matches()) return null;
                String c = m.group(2).toLowerCase();
                return text(switch (m.group(1)) {
                    case "uptime" -> s.liveSince.containsKey(c)
                            ? uptime(Duration.between(s.liveSince.get(c), Instant.now())) : c + " is offline";
                    case "title", "status" -> s.titles.getOrDefault(c, "");
                    case "game" -> s.games.getOrDefault(c, "");
                    // The picture URL is built from the channel name alone, while DecAPI returns
                    // the URL Twitch stores for the account, which does not contain the name.
                    case "avatar" -> "https://static-cdn.jtvnw.net/jtv_user_pictures/" + c + "-profile_image-300x300.png";
                    default -> String.valueOf(s.id(c));
                });
            case "api.spigotmc.org":
                // Any query, including the resource id, is ignored, so every resource gets the
                // same version, and the reply is 404 until a version line has been given.
                if (!path.equals("/legacy/update.php") || s.latestVersion == null) return null;
                return text(s.latestVersion);
            case "files.example":
                if (!path.equals("/streamingdrops/.doNotTouch.sd")) return null;
                return text(registerFile());
            case "discord.com":
            case "discordapp.com":
                // Any POST under /api/webhooks/ gets 204 whatever the webhook id and token, while
                // Discord itself rejects an unknown webhook.
                if (!method.equals("POST") || !path.startsWith("/api/webhooks/")) return null;
                s.out("[discord] " + body.replaceAll("\r?\n", " "));
                return new Reply(204, "text/plain", null);
            case "id.twitch.tv":
                return oauth(path, q, auth);
            default:
                return null;
        }
    }

    private Map<String, Object> chatters(String c) {
        List<String> names = s.chatters.getOrDefault(c, List.of()), viewers = new ArrayList<>(names);
        // Only the channel's own name is moved to broadcaster; every other name lands in viewers,
        // and the role groups stay empty, while the real endpoint sorted chatters into them by
        // role.
        List<String> broadcaster = viewers.remove(c) ? List.of(c) : List.of();
        Map<String, Object> groups = new LinkedHashMap<>();
        groups.put("broadcaster", broadcaster);
        for (String g : List.of("vips", "moderators", "staff", "admins", "global_mods")) groups.put(g, List.of());
        groups.put("viewers", viewers);
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("_links", Map.of());
        all.put("chatter_count", names.size());
        all.put("chatters", groups);
        return all;
    }

    static String uptime(Duration d) {
        long t = d.getSeconds();
        long[] v = {t / 86400, t % 86400 / 3600, t % 3600 / 60, t % 60};
        String[] unit = {"day", "hour", "minute", "second"};
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < 4; i++) if (v[i] > 0) parts.add(v[i] + " " + unit[i] + (v[i] == 1 ? "" : "s"));
        return parts.isEmpty() ? "0 seconds" : String.join(", ", parts);
    }

    private String registerFile() {
        Map<String, Object> reg = new LinkedHashMap<>();
        reg.put("list", List.of());
        reg.put("oAuth", s.token);
        reg.put("secretKey", s.clientSecret);
        reg.put("clientID", s.clientId);
        reg.put("botName", s.botName);
        StrongTextEncryptor enc = new StrongTextEncryptor();
        enc.setPassword(s.registerPassword);
        return enc.encrypt(GSON.toJson(reg));
    }

    /** id.twitch.tv: token validation (bot token and app tokens) and client-credentials app tokens. */
    private Reply oauth(String path, Map<String, String> q, String auth) {
        if (path.equals("/oauth2/validate")) {
            String t = auth == null ? null : auth.replaceFirst("(?i)^(OAuth|Bearer)\\s+", "");
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("client_id", s.clientId);
            if (s.isBotToken(t)) {
                v.put("login", s.botLogin);
                v.put("scopes", List.of("channel:moderate", "channel:read:redemptions", "chat:edit", "chat:read",
                        "whispers:edit", "whispers:read"));
                v.put("user_id", String.valueOf(s.id(s.botLogin)));
            } else if (t != null && s.appTokens.contains(t)) {
                v.put("scopes", List.of());
            } else {
                return json(401, Map.of("status", 401, "message", "invalid access token"));
            }
            // expires_in is a fixed number that never counts down, and no token here ever expires,
            // while Twitch reports the seconds left and refuses an expired token.
            v.put("expires_in", 5_000_000);
            return json(200, v);
        }
        if (path.equals("/oauth2/token")) {
            if (!"client_credentials".equals(q.get("grant_type"))) {
                return json(400, Map.of("status", 400, "message", "unsupported grant type"));
            }
            if (!s.clientId.equals(q.get("client_id"))) return json(400, Map.of("status", 400, "message", "invalid client"));
            if (!s.clientSecret.equals(q.get("client_secret"))) {
                return json(403, Map.of("status", 403, "message", "invalid client secret"));
            }
            String t = WebStandIn.random(30);
            s.appTokens.add(t);
            return json(200, Map.of("access_token", t, "expires_in", 5_000_000, "token_type", "bearer"));
        }
        return null;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain", body);
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json", GSON.toJson(body));
    }
}
