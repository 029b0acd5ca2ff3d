/*
 * Connects one Twitch bot client to a single broadcaster's channel and routes its events to
 * BotFunctions: chat messages to runChatCommands, channel point redemptions to sendTwitchRewards
 * and raids to randomDropsOnRaid. The constructor must run init before joinChannel, because the
 * listeners need the client, credential and functions that init creates. sendTwitchMessage posts
 * to a chat channel, and disconnect closes both chat and PubSub.
 */
package com.obretix.streamingdrops.twitch.bot;

import com.github.philippheuer.credentialmanager.domain.OAuth2Credential;
import com.github.philippheuer.events4j.simple.SimpleEventHandler;
import com.github.twitch4j.TwitchClient;
import com.github.twitch4j.TwitchClientBuilder;
import com.github.twitch4j.chat.events.channel.ChannelMessageEvent;
import com.github.twitch4j.chat.events.channel.RaidEvent;
import com.github.twitch4j.pubsub.events.RewardRedeemedEvent;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

public class StreamingDropsBot {

    private OAuth2Credential credential;
    private TwitchClient twitchClient;
    private Service service;
    private BotFunctions functions;
    private String broadcaster;

    public StreamingDropsBot(Service service, String broadcaster) {
        init(service);
        // Stored lowercased for the reward and raid handlers, while joinChannel receives the name
        // as given.
        this.broadcaster = broadcaster.toLowerCase();
        joinChannel(broadcaster);
    }

    private void init(Service service) {
        this.service = service;
        this.functions = new BotFunctions(service);
        // One credential, built from the registered bot name and OAuth token, serves both chat and
        // the PubSub subscriptions.
        this.credential = new OAuth2Credential(functions.getBotName(), functions.getBotoAuth());
        this.twitchClient = TwitchClientBuilder.builder()
                .withEnableChat(true)
                .withChatAccount(credential)
                .withDefaultEventHandler(SimpleEventHandler.class)
                .withEnableHelix(true)
                .withChatQueueSize(100)
                .withEnablePubSub(true)
                .withRequestQueueSize(100)
                .withClientId(functions.getBotClientID())
                .withClientSecret(functions.getBotSecretKey())
                .build();

    }

    public String getBroadcaster() {
        return broadcaster;
    }

    /**
     * args[0] names the target channel and the rest are joined with spaces, so
     * ["alice","Hi","there"] sends "Hi there" to alice. A single argument sends an empty message.
     */
    public void sendTwitchMessage(String[] args) {
        if (args.length == 0) return;

        String streamer = args[0];

        List<String> list = Arrays.asList(args).subList(1, args.length);
        String chatMessage = String.join(" ", list);
        chatMessage = chatMessage.replace(DefaultValue.placeholderStreamer, streamer);
        // Removes Minecraft color codes, which would otherwise appear as raw characters in Twitch
        // chat.
        chatMessage = ChatColor.stripColor(chatMessage);

        twitchClient.getChat().sendMessage(streamer, chatMessage);
    }

    /**
     * Closes chat and PubSub; the client is not rebuilt, so this bot object is not reused
     * afterwards.
     */
    public void disconnect() {
        twitchClient.getChat().disconnect();
        twitchClient.getPubSub().disconnect();
    }


    private void joinChannel(String channel) {

        twitchClient.getChat().joinChannel(channel);

        // Chat events pass the channel name from the event, not the stored broadcaster.
        twitchClient.getEventManager().onEvent(ChannelMessageEvent.class, event ->
                functions.runChatCommands(event.getChannel().getName(), event.getUser().getName(), event.getMessage()));


        // getChannelID returns "" when its lookup fails, and that value is still used for the
        // subscription. Each subscription below performs its own lookup.
        twitchClient.getPubSub().listenForChannelPointsRedemptionEvents(credential, functions.getChannelID(channel));
        // The redeemer's display name, lowercased, becomes the Twitch user, and the redemption's
        // user input becomes the reward message.
        twitchClient.getEventManager().onEvent(RewardRedeemedEvent.class, event ->
                functions.sendTwitchRewards(
                        broadcaster,
                        event.getRedemption().getUser().getDisplayName().toLowerCase(),
                        event.getRedemption().getReward().getTitle(),
                        event.getRedemption().getUserInput())
        );

        twitchClient.getPubSub().listenForRaidEvents(credential, functions.getChannelID(channel));
        twitchClient.getEventManager().onEvent(RaidEvent.class, raidEvent -> {
            service.debugMessage(String.format("Raid from %1s with %2s viewers detected",
                    raidEvent.getRaider().getName(), raidEvent.getViewers()));
            // The raid's viewer count becomes the number of random drops.
            functions.randomDropsOnRaid(broadcaster, raidEvent.getRaider().getName().toLowerCase(), raidEvent.getViewers());
        });


    }


}
