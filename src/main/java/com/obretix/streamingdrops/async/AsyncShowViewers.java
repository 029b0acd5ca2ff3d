/*
 * Timer task that prints the Twitch viewers of the given streamers to one command sender. It sends
 * a loading message, fetches all viewer lists in one call, then prints a header per streamer and
 * the sorted names, flagging each viewer who does not follow that streamer.
 */
package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class AsyncShowViewers extends TimerTask {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;

    private List<String> streamers = new ArrayList<>();
    private CommandSender sender;

    /**
     * Constructor
     *
     * @param service   of {@link com.obretix.streamingdrops.service.Service}.
     * @param sender    The {@link org.bukkit.command.CommandSender}
     * @param streamers The streamer list
     */
    public AsyncShowViewers(Service service, CommandSender sender, List<String> streamers) {
        this.service = service;
        this.streamers = streamers;
        this.sender = sender;
    }

    @Override
    public void run() {
        this.generateViewerList();
    }

    /**
     * This method generates a CommandSender output of the viewer from the streamers.
     */
    private void generateViewerList() {
        // The loading text goes out before the fetch, so the sender gets feedback while it runs.
        this.service.sendMineDownMessage(this.sender, this.service.getMessages().getLoading());
        List<ViewerList> viewerLists = this.service.getTwitchService().getAllViewer(this.streamers);
        for (ViewerList viewer : viewerLists) {
            // The global broadcaster entry is skipped, so it gets no header or names.
            if (viewer.getStreamer().equalsIgnoreCase(DefaultValue.globalTwitchBroadcaster)) continue;
            sender.sendMessage("--------------------------");
            sender.sendMessage(ChatColor.GOLD + viewer.getStreamer());
            sender.sendMessage("--------------------------");
            sender.sendMessage("");
            List<String> sortedList = viewer.getViewer();
            // Collections.sort reorders the returned list in place using case-sensitive String
            // order, so "Zed" prints before "anna".
            Collections.sort(sortedList);
            for (String viewerName : sortedList) {
                // One follow check is made per viewer and streamer, so a channel with 200 viewers
                // needs 200 checks.
                if (this.service.getTwitchService().isFollowing(viewer.getStreamer(), viewerName)) {
                    sender.sendMessage(viewerName);
                } else
                    sender.sendMessage(viewerName + ChatColor.RED + " not following");
            }
        }
    }
}
