/*
 * Bukkit listener that passes player joins and quits to the plug-in's services. A join schedules
 * one asynchronous task that runs three steps in a fixed order on the same worker thread: record
 * the player, handle offline drops, then send the update notice. A quit removes the player from
 * the online list directly on the event thread.
 */
package com.obretix.streamingdrops.event;

import com.obretix.streamingdrops.async.AsyncSaveUserData;
import com.obretix.streamingdrops.service.EventService;
import com.obretix.streamingdrops.service.OfflineRunner;
import com.obretix.streamingdrops.service.Service;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StreamingDropsEvents implements Listener {

    private Service service;

    public StreamingDropsEvents(Service service) {
        this.service = service;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // in this order, off the main thread: record the player, then the reminders and offline drops
        Bukkit.getScheduler().runTaskAsynchronously(this.service.getPlugin(), () -> {
            // Runs before the offline drops step so that the player's data is already recorded
            // when that step reads it.
            new AsyncSaveUserData(this.service, player).run();
            new OfflineRunner(this.service, player).run();
            this.service.sendUpdateMessage(player, false, false);
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Unlike the join work, this runs synchronously, not in a scheduled task.
        EventService.RemoveOnlinePlayer(this.service, event.getPlayer());
    }
}
