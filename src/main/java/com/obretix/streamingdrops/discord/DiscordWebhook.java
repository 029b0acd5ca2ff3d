/*
 * Builds a Discord webhook payload and sends it as one blocking HTTP POST. The setters and
 * addEmbed only fill fields; nothing goes over the network until execute, which turns the
 * top-level fields and each embed (through EmbedObject.toJson) into one JSON object, writes it as
 * UTF-8 and checks the status code. EmbedObject setters return the embed itself so calls can be
 * chained, and addField appends fields in call order.
 */
package com.obretix.streamingdrops.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a message with embeds to a Discord webhook.
 */
public class DiscordWebhook {

    private final String url;
    private String content;
    private String username;
    private String avatarUrl;
    /**
     * Embeds are sent in the order added; execute does not clear this list, so calling execute
     * again on the same object resends every embed added so far.
     */
    private List<EmbedObject> embeds = new ArrayList<>();

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void addEmbed(EmbedObject embed) {
        this.embeds.add(embed);
    }

    /**
     * Blocks the calling thread until Discord answers. A status of 200 to 299 passes; 300 and
     * above, redirects included, becomes an IOException, as does any connection or write failure.
     */
    public void execute() throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("username", username);
        json.addProperty("avatar_url", avatarUrl);
        JsonArray embedArray = new JsonArray();
        for (EmbedObject embed : embeds) {
            embedArray.add(embed.toJson());
        }
        json.add("embeds", embedArray);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", "Java-DiscordWebhook");
        // Required before getOutputStream, which otherwise refuses to open a request body.
        connection.setDoOutput(true);
        try (OutputStream stream = connection.getOutputStream()) {
            stream.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code completes the exchange; the response body is never read.
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status >= 300) {
            throw new IOException("Discord webhook answered " + status);
        }
    }

    public static class EmbedObject {
        private String title;
        private String url;
        private String image;
        private String thumbnail;
        private String footerText;
        private String footerIcon;
        /**
         * Held as a JSON array from the start, so toJson adds it unchanged and every embed carries
         * a fields array, empty when addField was never called.
         */
        private JsonArray fields = new JsonArray();

        public EmbedObject setTitle(String title) {
            this.title = title;
            return this;
        }

        public EmbedObject setUrl(String url) {
            this.url = url;
            return this;
        }

        public EmbedObject setImage(String image) {
            this.image = image;
            return this;
        }

        public EmbedObject setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public EmbedObject setFooter(String text, String icon) {
            this.footerText = text;
            this.footerIcon = icon;
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            JsonObject field = new JsonObject();
            field.addProperty("name", name);
            field.addProperty("value", value);
            field.addProperty("inline", inline);
            this.fields.add(field);
            return this;
        }

        /**
         * Title and url are always written, even when unset; image, thumbnail and footer appear
         * only when set. The footer depends on its text alone, so an icon given with null text is
         * dropped.
         */
        private JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("title", title);
            json.addProperty("url", url);
            if (image != null) {
                json.add("image", urlObject(image));
            }
            if (thumbnail != null) {
                json.add("thumbnail", urlObject(thumbnail));
            }
            if (footerText != null) {
                JsonObject footer = new JsonObject();
                footer.addProperty("text", footerText);
                footer.addProperty("icon_url", footerIcon);
                json.add("footer", footer);
            }
            json.add("fields", fields);
            return json;
        }

        /**
         * Wraps a bare URL as an object with a single url member, the shape used for both image
         * and thumbnail.
         */
        private static JsonObject urlObject(String url) {
            JsonObject json = new JsonObject();
            json.addProperty("url", url);
            return json;
        }
    }
}
