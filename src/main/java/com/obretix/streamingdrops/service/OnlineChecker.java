/*
 * Reports live streamers to a command sender. run may first post a loading message and then checks
 * permission. It lists each live streamer as a clickable Twitch link for players and as plain text
 * for other senders, such as the console. hideMessage suppresses the loading, nothing-live and
 * no-permission messages, but never the list itself.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.List;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OnlineChecker extends TimerTask {

    private Service service;
    private CommandSender sender;
    private boolean hideMessage;

    public OnlineChecker(Service service, CommandSender sender, boolean hideMessage) {
        this.service = service;
        this.sender = sender;
        this.hideMessage = hideMessage;
    }

    @Override
    public void run() {
        // The loading notice needs at least four configured streamers; with three, none is shown.
        if(service.getSettings().getStreamers().size() >= 4 && !hideMessage) {
            service.sendMineDownMessage(sender, service.getMessages().getLoading());
        }

        ShowCurrentOnlineStreamers(service, sender, hideMessage);
    }


    private boolean ShowCurrentOnlineStreamers(Service service, CommandSender sender, boolean hideMessage)
    {
        // Either of the two permissions is enough.
        if (sender.hasPermission(DefaultValue.permissionOnline) || sender.hasPermission(DefaultValue.permissionStreamingDrops)) {

            List<String> streamers = service.getOnlineStreamers();
            // A null list is treated the same as an empty one.
            if (streamers != null && streamers.size() > 0) {
                service.sendMineDownMessage(sender, service.getMessages().getStreamersLive());
                Player p = null;
                if (sender instanceof Player) {
                    p = (Player) sender;
                }

                for (String s : streamers) {
                    if(p != null) {
                        String twitchurl = "https://www.twitch.tv/" + s;

                        p.spigot().sendMessage(service.generateTextComponentWithURL(s, twitchurl, twitchurl));
                    }
                    else
                    {
                        sender.sendMessage(s);
                    }
                }

            } else {
                if (!hideMessage) {
                    service.sendMineDownMessage(sender, service.getMessages().getNoStreamersLive());
                }
            }

            return true;
        } else {
            if(!hideMessage) {
                service.sendMineDownMessage(sender, service.getMessages().getNoPermissionText());
            }
            // Both branches return true, so the result does not show whether permission was
            // granted.
            return true;
        }
    }
}
