/*
 * Timer task that posts a Discord webhook announcement when a streamer goes live; AsyncLiveChecker
 * schedules it with the lowercased Twitch name once the streamer is live and on the Minecraft
 * server. It first checks that Discord messages are enabled and that a real webhook URL is set,
 * then makes three DecAPI requests for the avatar, stream title and game. These fill the
 * placeholders in the configured title, description and extra text of one embed, which is sent
 * with the configured content and username.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.discord.DiscordWebhook;
import com.obretix.streamingdrops.service.Service;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.TimerTask;

public class DiscordWebhookSender extends TimerTask {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;

    /**
     * Variable for the <TwitchName>.
     */
    private String nameTwitch;

    /**
     * Constructor
     *
     * @param service    of {@link com.obretix.streamingdrops.service.Service}.
     * @param nameTwitch the <TwitchName>
     */
    public DiscordWebhookSender(Service service, String nameTwitch) {
        this.service = service;
        this.nameTwitch = nameTwitch;
    }

    @Override
    public void run() {

        // Skips when the URL is empty or still equals the default setting value, so nothing is
        // posted to an unconfigured webhook.
        if (this.service.getSettings().getSendDiscordMessage() && !this.service.getSettings().getWebhookUrl().isEmpty() &&
                !this.service.getSettings().getWebhookUrl().equals(DefaultValue.settingsWebhookUrlValue)) {
            this.generateAndSendMessage();
        }
    }

    /**
     * Get the Stream title
     *
     * @return Stream title
     */
    private String getStreamTitle() {
        // A separate DecAPI request; a failed request yields an empty or partial title, which is
        // still put into the placeholders.
        return this.getWords("https://decapi.me/twitch/status/" + this.nameTwitch);
    }

    /**
     * Get the Stream game
     *
     * @return Stream game
     */
    private String getStreamGame() {
        return this.getWords("https://decapi.me/twitch/game/" + this.nameTwitch);
    }

    /**
     * Get the words of a DecAPI answer, each followed by a space
     *
     * @param url the DecAPI address
     * @return the words, or an empty text when the request fails
     */
    private String getWords(String url) {
        // Starts empty, so a request that fails before reading returns an empty text.
        String str = "";
        // the scanner closes the stream
        try (Scanner atrScan = new Scanner(new URL(url).openStream())) {
            while (atrScan.hasNext()) {
                // Each token gets a trailing space, so an answer "Just Chatting" becomes "Just
                // Chatting ", and that final space stays in the embed text.
                str += atrScan.next() + " ";
            }
        } catch (IOException e) {
            // The error is printed and whatever was read so far is returned; a malformed URL is
            // also an IOException.
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Generate a discord webhook message
     */
    private void generateAndSendMessage() {

        // a failed request leaves the embed without a thumbnail; the scanner closes the stream
        String thumbnailUrl = null;
        try (Scanner atrScan = new Scanner(new URL("https://decapi.me/twitch/avatar/" + this.nameTwitch).openStream())) {
            // Only the first whitespace-separated token of the answer is kept as the thumbnail
            // URL.
            thumbnailUrl = atrScan.next();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The title and game requests run one after another, after the avatar request, on this
        // timer thread.
        String twitchTitle = this.getStreamTitle();
        String twitchGame = this.getStreamGame();
        DiscordWebhook webhook = new DiscordWebhook(this.service.getSettings().getWebhookUrl());
        // Content is set only for a non-empty message, so an empty setting sends the embed alone.
        if (!this.service.getMessages().getDiscordContentMessage().isEmpty()) {
            webhook.setContent(this.service.getMessages().getDiscordContentMessage());
        }
        webhook.setUsername(this.service.getSettings().getDiscordUsername());
        webhook.setAvatarUrl(DefaultValue.globalDiscordAvatar);
        //default username - no footer; a custom username gets the footer.
        if (this.service.getSettings().getDiscordUsername().equals(DefaultValue.messageDiscordUsernameValue)) {
            // Both branches build the same embed and differ only in the footer, so any change to
            // the embed must be made in both.
            webhook.addEmbed(new DiscordWebhook.EmbedObject()
                    .setTitle(this.service.getMessages().getDiscordTitle()
                            .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                            .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                            .replace(DefaultValue.placeholderTwitchGame, twitchGame))
                    .setImage(String.format("https://static-cdn.jtvnw.net/previews-ttv/live_user_%1s-1920x1080.jpg", this.nameTwitch))
                    .setThumbnail(thumbnailUrl)
                    .addField(this.service.getMessages().getDiscordDescription()
                                    .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                                    .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                                    .replace(DefaultValue.placeholderTwitchGame, twitchGame),
                            this.service.getMessages().getDiscordAdditionalText()
                                    .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                                    .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                                    .replace(DefaultValue.placeholderTwitchGame, twitchGame), true)
                    .addField("____________________", "https://twitch.tv/" + this.nameTwitch, false)
                    .setUrl("https://twitch.tv/" + this.nameTwitch)
            );
        } else {

            webhook.addEmbed(new DiscordWebhook.EmbedObject()
                    .setTitle(this.service.getMessages().getDiscordTitle()
                            .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                            .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                            .replace(DefaultValue.placeholderTwitchGame, twitchGame))
                    .setImage(String.format("https://static-cdn.jtvnw.net/previews-ttv/live_user_%1s-1920x1080.jpg", this.nameTwitch))
                    .setThumbnail(thumbnailUrl)
                    .addField(this.service.getMessages().getDiscordDescription()
                                    .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                                    .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                                    .replace(DefaultValue.placeholderTwitchGame, twitchGame),
                            this.service.getMessages().getDiscordAdditionalText()
                                    .replace(DefaultValue.placeholderStreamer, this.nameTwitch)
                                    .replace(DefaultValue.placeholderTwitchTitle, twitchTitle)
                                    .replace(DefaultValue.placeholderTwitchGame, twitchGame), true)
                    .addField("____________________", "https://twitch.tv/" + this.nameTwitch, false)
                    .setUrl("https://twitch.tv/" + this.nameTwitch)
                    .setFooter("Powered by " + DefaultValue.messageDiscordUsernameValue,
                            DefaultValue.globalDiscordAvatar)
            ); // FOOTER
        }
        try {
            // One attempt only: an IOException is printed and the announcement is dropped.
            webhook.execute();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

    }
}
