/*
 * Builds the candidate lists for tab completion of the sd command and its drops variant, showing
 * each entry only when the sender holds the global permission or one matching that entry. Lists
 * are returned without regard to what has been typed; TabNavigator narrows them by prefix
 * afterwards. Most lists are sorted alphabetically before returning. The second and third words
 * draw on online player names and on the Service's configured streamer and blacklist names.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabHandling {

    /**
     * time and timer share one permission; after sorting, a fully permitted sender gets info,
     * test, time, timer.
     */
    public static List<String> Command_SD_Drops_One(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionTimerText)) {
            list.add("time");
            list.add("timer");
        }
        // test is gated by the admin give permission.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminGive))
            list.add("test");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionDropsInfo))
            list.add("info");
        Collections.sort(list);
        return list;
    }

    /**
     * First-word candidates; permissionStreamingDrops alone unlocks all eleven, while a sender
     * with only the reload permission gets just reload.
     */
    public static List<String> Command_SD_One(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        // Offered if the sender holds any one of the list, add or remove streamer permissions.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerList) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove))
            list.add("streamer");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload))
            list.add("reload");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminInfo))
            list.add("info");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp))
            list.add("help");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminDropsAdd))
            list.add("dropsadd");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminTwitchShow) || sender.hasPermission(DefaultValue.permissionAdminTwitchSet))
            list.add("twitch");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReport))
            list.add("report");
        // wiki reuses the help permission rather than one of its own.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminHelp))
            list.add("wiki");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionShowViewers))
            list.add("viewers");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList)
                || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove))
            list.add("blacklist");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminCheckUpdate))
            list.add("update");
        Collections.sort(list);
        return list;
    }

    public static List<String> Command_SD_Two(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        // Branches on the first word: reload offers force, streamer and blacklist share one list,
        // and every other first word offers online player names.
        switch (args[0].toLowerCase()) {
            case "reload":
                return GetTablistReload(sender, args);
            case "streamer":
            case "blacklist":
                return GetTablistStreamer(sender, args);
            default:
                // The default case has no permission check and lists every online player, for
                // example after twitch, viewers or dropsadd.
                for (Player p : Bukkit.getOnlinePlayers())
                    list.add(p.getName());
                Collections.sort(list);
                return list;
        }
    }

    /**
     * Single unsorted entry, force, given the reload permission.
     */
    private static List<String> GetTablistReload(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminReload))
            list.add("force");
        return list;
    }

    /**
     * Shared by streamer and blacklist, so each entry is allowed by either list's permission; the
     * order stays list, add, remove because this list is not sorted.
     */
    private static List<String> GetTablistStreamer(CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerList) || sender.hasPermission(DefaultValue.permissionAdminBlacklistList))
            list.add("list");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd) || sender.hasPermission(DefaultValue.permissionAdminBlacklistAdd))
            list.add("add");
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove))
            list.add("remove");
        return list;
    }

    public static List<String> Command_SD_Three(Service service, CommandSender sender, String[] args) {
        List<String> txt = new ArrayList<String>();
        // Keyed on the second word; the first word only matters for remove, where blacklist picks
        // blacklist names and anything else picks streamer names.
        switch (args[1].toLowerCase()) {
            case "remove":
                if (args[0].equalsIgnoreCase("blacklist"))
                    return GetBlacklistToRemove(service, sender, args);
                return GetStreamerToRemove(service, sender, args);
            case "add":
                // add offers online player names under both streamer and blacklist, gated by the
                // global or streamer-add permission.
                return GetOnlinePlayer(service, sender, args);

        }
        // Only reached for a second word other than remove or add, so an empty list is returned.
        Collections.sort(txt);
        return txt;
    }

    private static List<String> GetStreamerToRemove(Service service, CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        // Configured streamer names are added to a new list, so sorting it leaves the settings'
        // order untouched.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerRemove))
            list.addAll(service.getSettings().getStreamers());
        Collections.sort(list);
        return list;
    }

    private static List<String> GetBlacklistToRemove(Service service, CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        // Same pattern for the twitch blacklist names.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminBlacklistRemove))
            list.addAll(service.getSettings().getTwitchBlacklist());
        Collections.sort(list);
        return list;
    }

    private static List<String> GetOnlinePlayer(Service service, CommandSender sender, String[] args) {
        List<String> list = new ArrayList<String>();
        // Uses the plugin's server rather than the Bukkit static that the default case of
        // Command_SD_Two uses.
        if (sender.hasPermission(DefaultValue.permissionStreamingDrops) || sender.hasPermission(DefaultValue.permissionAdminStreamerAdd))
            for (Player p : service.getPlugin().getServer().getOnlinePlayers())
                list.add(p.getName());
        Collections.sort(list);
        return list;
    }
}
