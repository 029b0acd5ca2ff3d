/*
 * Runs once for a player: it sends the channel-link message, delivers queued offline drops, and
 * lists live streamers if the settings allow it and this runner allows it.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.command.CommandHandling;

import java.util.TimerTask;

import org.bukkit.entity.Player;

public class OfflineRunner extends TimerTask {

    private Service service;
    private Player player;
    private boolean showOnlineStreamers;


    public OfflineRunner(Service service, Player player) {
        this.service = service;
        this.player = player;
        // The two-argument form leaves the settings flag as the only gate on listing streamers.
        this.showOnlineStreamers = true;
    }

    public OfflineRunner(Service service, Player player, boolean showOnlineStreamers) {
        this.service = service;
        this.player = player;
        this.showOnlineStreamers = showOnlineStreamers;
    }

    @Override
    public void run() {
        service.sendTwitchLinkMessage(player);
        EventService.SendOfflineDrops(service, player);
        if(service.getSettings().getSendStreamerOnline() && showOnlineStreamers) {
            CommandHandling.ShowCurrentOnlineStreamers(service, player, true);
        }
    }
}
