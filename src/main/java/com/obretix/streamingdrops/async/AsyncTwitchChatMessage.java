/*
 * Timer task behind /sendtwitch: args[0] names the streamer, and the whole array goes to that
 * streamer's bot. If the streamer's register is inactive, that streamer's Minecraft player, when
 * online, is told the key is not set instead.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamingDropsBot;

import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AsyncTwitchChatMessage extends TimerTask {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;
    private String[] args;

    /**
     * Constructor
     *
     * @param service of {@link com.obretix.streamingdrops.service.Service}
     * @param args arguments
     */
    public AsyncTwitchChatMessage(Service service, String[] args) {
        this.service = service;
        this.args = args;
    }

    @Override
    public void run() {
        try {
            // The length is checked again here before args[0] is read, though Main only schedules
            // this with arguments.
            if (this.args.length > 0) {
                if(this.service.getTwitchRegisterService().getStreamerRegister(this.args[0]).isActive()) {
                    StreamingDropsBot bot = this.service.getStreamingDropsBot(this.args[0]);
                    if (bot != null) {
                        bot.sendTwitchMessage(this.args);
                        // The two-second pause keeps this async thread busy after each send; an
                        // interrupt ends it through the catch below.
                        Thread.sleep(2000);
                    }
                } else {
                    this.sendMessageToStreamer(this.args[0]);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send a message to streamer
     *
     * @param streamer TwitchStreamer
     */
    private void sendMessageToStreamer(String streamer) {
        // Resolves the Twitch name to a UUID via the offline-support map, the UUID to the stored
        // Minecraft name, then the name to an online player; p is null when that player is
        // offline.
        Player p = Bukkit.getServer().getPlayer(this.service.getUser().getMinecraftname(
        this.service.getOfflineSupport().get(streamer.toLowerCase())));
        if( p != null) {
            this.service.sendMineDownMessage(p, this.service.getMessages().getStreamerKeyNotSet().
                    replace(DefaultValue.twitchStreamerKey,this.service.getTwitchRegisterService().
                    getStreamerRegister(this.args[0]).getKey()));
        }
    }

}
