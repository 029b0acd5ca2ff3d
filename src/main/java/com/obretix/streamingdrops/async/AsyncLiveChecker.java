package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.DropService;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AsyncLiveChecker extends TimerTask {

    /**
     * A {@link java.util.Timer} for sending a discord webhook.
     */
    private Timer timer;

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     */
    public AsyncLiveChecker(Service service) {
        super();
        this.service = service;
        this.timer = new Timer();
    }

    @Override
    public void run() {
        this.fillList();
        this.removeLiveMessageSend();
    }

    /**
     * Get the currentLive streamers and set it in service
     */
    private void fillList() {
        if (this.service == null)
            System.out.println("Service null");
        if (this.service.getCurrentLive() == null)
            System.out.println("HasSet null");
        this.service.getCurrentLive().clear();
        try {
            for (String twitch : this.service.getStreamerList()) {
                if (this.service.getTwitchService().isOnline(twitch)) {
                    this.service.getCurrentLive().add(twitch.toLowerCase());
                    if (!this.service.getStreamersLiveMessageSend().contains(twitch.toLowerCase())) {
                        this.sendMessageOrCommand(twitch.toLowerCase());
                        this.service.getStreamersLiveMessageSend().add(twitch.toLowerCase());
                    }
                }
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove all streamers from StreamersLiveMessageSend that are no longer live
     */
    private void removeLiveMessageSend() {
        if (this.service.getStreamersLiveMessageSend() == null)
            return;
        List<String> namesToRemove = new ArrayList<>();

        for (String s : this.service.getStreamersLiveMessageSend()) {
            if (!this.service.getCurrentLive().contains(s.toLowerCase())) {
                namesToRemove.add(s);
            }
        }
        this.service.getStreamersLiveMessageSend().removeAll(namesToRemove);
    }

    /**
     * This method sends a broadcast message or executes a command if the streamer is online and on the minecraft server
     * and sends the discord announcement
     *
     * @param twitch the streamer name
     */
    private void sendMessageOrCommand(String twitch) {
        if (this.checkOnline(twitch.toLowerCase())) {
            this.timer.schedule(
                    new DiscordWebhookSender(this.service, twitch),
                    0);
            if (this.service.getMessages().getStreamerLiveBroadcast().equals(" ")) {
                return;
            }
            if (this.service.getMessages().getStreamerLiveBroadcast().startsWith(DefaultValue.commandAnnouncement)) {
                this.service.executeCommand(this.service.getMessages().getStreamerLiveBroadcast().replace(DefaultValue.commandAnnouncement, ""), twitch);
            } else {
                this.service.sendBroadcastMessage(this.service.getMessages().getStreamerLiveBroadcast().replace(DefaultValue.placeholderStreamer, twitch));
            }
        }
    }

    /**
     * This method checks online and live.
     *
     * @param streamer the streamer name
     * @return if online and live
     */
    private boolean checkOnline(String streamer) {
        if (!this.service.getTwitchService().isOnline(streamer)) {
            this.service.debugMessage(String.format("Streamer %1s is not live on twitch", streamer));
            return false;
        }
        if (!DropService.IsPlayerOnline(this.service, streamer, streamer)) {
            this.service.debugMessage(String.format("Streamer %1s is not on the minecraft server", streamer));
            return false;
        }
        this.service.debugMessage(String.format("Streamer %1s is online and live.", streamer));
        return true;
    }
}
