// Web stand-in, WSS part: stands in for Twitch's IRC-over-WebSocket chat (irc-ws.chat.twitch.tv) and PubSub
// (pubsub-edge.twitch.tv) on 127.0.0.3:443, told apart by the handshake's Host header.
package standin.web;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/**
 * Serves chat and PubSub sockets over TLS on one address. onOpen tags each connection with an Irc
 * or PubSub state object chosen by the Host header, and onMessage routes the text to irc or
 * pubsub. say, raid and redeem push events to the connections whose joined channels or listened
 * topics match, and return how many sends were made.
 */
final class Wss extends WebSocketServer {
    private static final Gson GSON = new Gson();
    private final WebStandIn s;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    /** One chat connection: its login and joined channels. */
    private static final class Irc {
        String pass, nick;
        boolean loggedIn, anonymous;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
    }

    /** One PubSub connection: its topics. */
    private static final class PubSub {
        final Set<String> topics = ConcurrentHashMap.newKeySet();
    }

    Wss(WebStandIn s, SSLContext tls) {
        super(new InetSocketAddress("127.0.0.3", 443));
        this.s = s;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
    }

    void begin() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("wss did not start");
        if (failure != null) throw failure;
    }

    void end() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
        s.out("[wss] error: " + ex);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        String host = String.valueOf(hs.getFieldValue("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        if (host.equals("irc-ws.chat.twitch.tv")) conn.setAttachment(new Irc());
        else if (host.equals("pubsub-edge.twitch.tv")) conn.setAttachment(new PubSub());
        else {
            s.out("[wss] unknown host " + host);
            conn.close(1008, "unknown host");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        if (conn.getAttachment() instanceof Irc irc && irc.loggedIn) s.out("[irc] " + irc.nick + " disconnected");
        if (conn.getAttachment() instanceof PubSub) s.out("[pubsub] disconnected");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Object a = conn.getAttachment();
        if (a instanceof Irc irc) {
            for (String line : text.split("\r?\n")) if (!line.isBlank()) irc(conn, irc, line.trim());
        } else if (a instanceof PubSub ps) {
            pubsub(conn, ps, text);
        }
    }

    // ---- IRC -------------------------------------------------------------------------------------------------

    private void irc(WebSocket conn, Irc irc, String line) {
        if (line.startsWith("@")) line = line.substring(line.indexOf(' ') + 1); // client tags, e.g. client-nonce
        String[] w = line.split(" ", 2);
        String cmd = w[0].toUpperCase(), arg = w.length > 1 ? w[1] : "";
        switch (cmd) {
            case "CAP" -> {
                // Every requested capability is acknowledged as asked, whereas Twitch answers NAK
                // for capabilities it does not support.
                if (arg.startsWith("REQ")) conn.send(":tmi.twitch.tv CAP * ACK " + arg.replaceFirst("^REQ\\s*:?", ":"));
            }
            case "PASS" -> irc.pass = arg;
            case "NICK" -> login(conn, irc, arg.trim().toLowerCase());
            case "PING" -> conn.send("PONG " + (arg.isEmpty() ? ":tmi.twitch.tv" : arg));
            case "QUIT" -> conn.close();
            case "JOIN" -> {
                if (!irc.loggedIn) return;
                for (String c : arg.trim().split(",")) join(conn, irc, c.replaceFirst("^#", "").toLowerCase());
            }
            case "PART" -> {
                if (!irc.loggedIn) return;
                for (String c : arg.trim().split(",")) {
                    String ch = c.replaceFirst("^#", "").toLowerCase();
                    irc.channels.remove(ch);
                    conn.send(":" + irc.nick + "!" + irc.nick + "@" + irc.nick + ".tmi.twitch.tv PART #" + ch);
                    s.out("[irc] " + irc.nick + " left #" + ch);
                }
            }
            case "PRIVMSG" -> {
                int colon = arg.indexOf(" :");
                if (!irc.loggedIn || irc.anonymous || colon < 0) return;
                String ch = arg.substring(0, colon).trim().replaceFirst("^#", "").toLowerCase();
                // The message is only printed and answered with USERSTATE; Twitch would also
                // deliver the PRIVMSG to the other connections joined to that channel.
                s.out("[twitch #" + ch + "] " + arg.substring(colon + 2));
                conn.send("@badge-info=;badges=;color=;display-name=" + s.botName + ";emote-sets=0;mod=0;subscriber=0;"
                        + "user-type= :tmi.twitch.tv USERSTATE #" + ch);
            }
            // Unrecognised commands get no reply here, unlike Twitch, which answers them with a
            // 421 Unknown command numeric.
            default -> { }
        }
    }

    private void login(WebSocket conn, Irc irc, String nick) {
        irc.nick = nick;
        String pass = irc.pass == null ? null : irc.pass.trim();
        if (nick.startsWith("justinfan")) {
            irc.anonymous = true;
        } else if (!s.isBotToken(pass)) {
            s.out("[irc] login failed for " + nick);
            conn.send(":tmi.twitch.tv NOTICE * :Login authentication failed");
            conn.close();
            return;
        }
        irc.loggedIn = true;
        String p = ":tmi.twitch.tv ";
        conn.send(p + "001 " + nick + " :Welcome, GLHF!\r\n" + p + "002 " + nick + " :Your host is tmi.twitch.tv\r\n"
                + p + "003 " + nick + " :This server is rather new\r\n" + p + "004 " + nick + " :-\r\n"
                + p + "375 " + nick + " :-\r\n" + p + "372 " + nick + " :You are in a wide open field!\r\n"
                + p + "376 " + nick + " :>");
        if (!irc.anonymous) {
            conn.send("@badge-info=;badges=;color=;display-name=" + s.botName + ";emote-sets=0;user-id="
                    + s.id(nick) + ";user-type= :tmi.twitch.tv GLOBALUSERSTATE");
        }
        s.out("[irc] " + nick + " logged in" + (irc.anonymous ? " anonymously" : ""));
    }

    private void join(WebSocket conn, Irc irc, String ch) {
        if (ch.isEmpty()) return;
        irc.channels.add(ch);
        String n = irc.nick, host = ":" + n + ".tmi.twitch.tv ";
        conn.send(":" + n + "!" + n + "@" + n + ".tmi.twitch.tv JOIN #" + ch + "\r\n"
                + host + "353 " + n + " = #" + ch + " :" + n + "\r\n" + host + "366 " + n + " #" + ch + " :End of /NAMES list");
        conn.send("@badge-info=;badges=;color=;display-name=" + s.botName + ";emote-sets=0;mod=0;subscriber=0;"
                + "user-type= :tmi.twitch.tv USERSTATE #" + ch);
        conn.send("@emote-only=0;followers-only=-1;r9k=0;room-id=" + s.id(ch) + ";slow=0;subs-only=0 :tmi.twitch.tv ROOMSTATE #" + ch);
        s.out("[irc] " + n + " joined #" + ch);
    }

    private String userTags(String ch, String user) {
        String login = user.toLowerCase();
        return "badge-info=;badges=" + (login.equals(ch) ? "broadcaster/1" : "") + ";color=;display-name=" + user
                + ";emotes=;flags=;id=" + UUID.randomUUID() + ";mod=0;room-id=" + s.id(ch) + ";subscriber=0;tmi-sent-ts="
                + System.currentTimeMillis() + ";turbo=0;user-id=" + s.id(login) + ";user-type=";
    }

    /** A chat line from USER in #CH to every chat connection that joined #CH. */
    int say(String ch, String user, String msg) {
        String login = user.toLowerCase();
        return toChat(ch, "@" + userTags(ch, user) + " :" + login + "!" + login + "@" + login + ".tmi.twitch.tv PRIVMSG #" + ch + " :" + msg);
    }

    /** A raid USERNOTICE (msg-id=raid) on #CH from RAIDER with VIEWERS viewers. */
    int raid(String ch, String raider, int viewers) {
        String login = raider.toLowerCase();
        return toChat(ch, "@" + userTags(ch, raider) + ";login=" + login + ";msg-id=raid;msg-param-displayName=" + raider
                + ";msg-param-login=" + login + ";msg-param-profileImageURL=https://static-cdn.jtvnw.net/jtv_user_pictures/"
                + login + "-profile_image-70x70.png;msg-param-viewerCount=" + viewers + ";system-msg=" + viewers
                + "\\sraiders\\sfrom\\s" + raider + "\\shave\\sjoined! :tmi.twitch.tv USERNOTICE #" + ch);
    }

    private int toChat(String ch, String line) {
        int n = 0;
        for (WebSocket c : getConnections()) {
            if (c.getAttachment() instanceof Irc irc && irc.loggedIn && irc.channels.contains(ch) && c.isOpen()) {
                c.send(line);
                n++;
            }
        }
        return n;
    }

    // ---- PubSub ----------------------------------------------------------------------------------------------

    private void pubsub(WebSocket conn, PubSub ps, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send("{\"type\":\"RESPONSE\",\"nonce\":\"\",\"error\":\"ERR_BADMESSAGE\"}");
            return;
        }
        String type = str(m.get("type")), nonce = str(m.get("nonce"));
        if ("PING".equals(type)) {
            conn.send("{\"type\":\"PONG\"}");
            return;
        }
        String error = "";
        JsonObject data = m.has("data") && m.get("data").isJsonObject() ? m.getAsJsonObject("data") : new JsonObject();
        JsonArray topics = data.has("topics") && data.get("topics").isJsonArray() ? data.getAsJsonArray("topics") : new JsonArray();
        if ("LISTEN".equals(type)) {
            if (!s.isBotToken(str(data.get("auth_token")))) error = "ERR_BADAUTH";
            else for (JsonElement t : topics) ps.topics.add(t.getAsString());
            s.out("[pubsub] LISTEN " + join(topics) + " -> " + (error.isEmpty() ? "ok" : error));
        } else if ("UNLISTEN".equals(type)) {
            for (JsonElement t : topics) ps.topics.remove(t.getAsString());
            s.out("[pubsub] UNLISTEN " + join(topics));
        } else {
            error = "ERR_BADMESSAGE";
        }
        conn.send(GSON.toJson(Map.of("type", "RESPONSE", "error", error, "nonce", nonce == null ? "" : nonce)));
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String join(JsonArray a) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : a) b.append(b.length() > 0 ? "," : "").append(e.getAsString());
        return b.toString();
    }

    /** A reward-redeemed MESSAGE on community-points-channel-v1.<id of CH> (or channel-points-channel-v1.<id>). */
    int redeem(String ch, String user, String title, String input) {
        String cid = String.valueOf(s.id(ch)), now = Instant.now().toString();
        // Cost is fixed at 100 and prompt left empty for every reward, where Twitch sends the
        // reward's configured values.
        Map<String, Object> reward = Map.of("id", UUID.nameUUIDFromBytes((cid + "/" + title).getBytes()).toString(),
                "channel_id", cid, "title", title, "prompt", "", "cost", 100, "is_user_input_required", input != null,
                "is_sub_only", false, "is_enabled", true, "is_paused", false, "is_in_stock", true);
        Map<String, Object> redemption = new LinkedHashMap<>();
        redemption.put("id", UUID.randomUUID().toString());
        redemption.put("user", Map.of("id", String.valueOf(s.id(user)), "login", user.toLowerCase(), "display_name", user));
        redemption.put("channel_id", cid);
        redemption.put("redeemed_at", now);
        redemption.put("reward", reward);
        if (input != null) redemption.put("user_input", input);
        redemption.put("status", "UNFULFILLED");
        Map<String, Object> inner = Map.of("type", "reward-redeemed", "data", Map.of("timestamp", now, "redemption", redemption));
        int n = 0;
        for (WebSocket c : getConnections()) {
            // twitch4j 1.14.0 listens on community-points-channel-v1.<id>; the older name is served too
            for (String topic : new String[]{"community-points-channel-v1." + cid, "channel-points-channel-v1." + cid}) {
                if (c.getAttachment() instanceof PubSub ps && ps.topics.contains(topic) && c.isOpen()) {
                    c.send(GSON.toJson(Map.of("type", "MESSAGE", "data", Map.of("topic", topic, "message", GSON.toJson(inner)))));
                    n++;
                }
            }
        }
        return n;
    }
}
