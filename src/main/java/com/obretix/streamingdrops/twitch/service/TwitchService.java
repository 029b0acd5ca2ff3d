/*
 * Answers questions about Twitch by fetching text from the addresses in DefaultValue, and builds
 * the per-stream viewer lists that decide who gets drops. getAllViewer either reads each stream's
 * chat listing or takes a given list of names, then pickViewers filters every name through
 * canGetDrops. Unless multi-stream is on, each viewer is kept only under the first stream that
 * lists them. The result ends with an extra list under the global broadcaster name, holding each
 * picked viewer once.
 */
package com.obretix.streamingdrops.twitch.service;

import com.google.gson.Gson;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.file.Settings;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.TwitchViewer;
import com.obretix.streamingdrops.twitch.ViewerList;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Asks Twitch (through the chatters address and DecAPI) who watches, who is live and who follows.
 */
public class TwitchService {

    private Service service;

    public TwitchService(Service service) {
        this.service = service;
    }

    /**
     * The channel counts as live when the answer is non-empty and does not end with "is offline",
     * case ignored; an empty answer counts as offline.
     */
    public boolean isOnline(String channel) {
        String uptime = service.getContextFromURL(String.format(DefaultValue.twitchserviceOnlineAPI, channel.toLowerCase())).trim();
        return !uptime.isEmpty() && !uptime.toLowerCase().endsWith("is offline");
    }

    /**
     * A plain substring test of the fetched title against the configured tag; an empty tag matches
     * any title.
     */
    public boolean hasGlobalTag(String channel) {
        return service.getContextFromURL(String.format(DefaultValue.twitchserviceTitleAPI, channel.toLowerCase()))
                .contains(service.getSettings().getCustomGlobalStreamerTag());
    }

    /**
     * With follower-only drops off, everyone counts as following and no request is made.
     */
    public boolean isFollowing(String channel, String viewer) {
        if (!service.getSettings().getDropsForFollower()) {
            return true;
        }
        String followed = service.getContextFromURL(String.format(DefaultValue.twitchserviceFollowAPI, channel.toLowerCase(), viewer.toLowerCase())).trim();
        return !followed.isEmpty() && !followed.toLowerCase().contains("does not follow");
    }

    // viewers of each stream, as its chat lists them
    public List<ViewerList> getAllViewer(List<String> streamers) {
        // LinkedHashMap keeps the streamers' order, and that order decides where a viewer lands
        // when multi-stream is off.
        Map<String, List<String>> chatters = new LinkedHashMap<>();
        for (String streamer : streamers) {
            chatters.put(streamer, getChatters(streamer));
        }
        return pickViewers(chatters);
    }

    // the named viewers, for each stream
    public List<ViewerList> getAllViewer(List<String> streamers, List<String> viewers) {
        Map<String, List<String>> chatters = new LinkedHashMap<>();
        for (String streamer : streamers) {
            // Every streamer gets the same list, so with multi-stream off each qualifying name
            // lands under the first streamer only.
            chatters.put(streamer, viewers);
        }
        return pickViewers(chatters);
    }

    private List<String> getChatters(String streamer) {
        try (Reader reader = new InputStreamReader(new URL(String.format(DefaultValue.twitchserviceChatAPI, streamer.toLowerCase())).openStream(), StandardCharsets.UTF_8)) {
            TwitchViewer twitchViewer = new Gson().fromJson(reader, TwitchViewer.class);
            // A null result, such as from an empty body, or a listing without chatters gives an
            // empty list, the same as a read error.
            if (twitchViewer != null && twitchViewer.getChatters() != null) {
                return twitchViewer.getChatters().getAll();
            }
        } catch (Exception e) {
            service.debugMessage("Chatters of " + streamer + " could not be read: " + e);
        }
        return new ArrayList<>();
    }

    // one list per streamer and one under the global broadcaster with every viewer picked
    private List<ViewerList> pickViewers(Map<String, List<String>> chatters) {
        List<ViewerList> viewerLists = new ArrayList<>();
        ViewerList all = new ViewerList(DefaultValue.globalTwitchBroadcaster);
        for (Map.Entry<String, List<String>> entry : chatters.entrySet()) {
            ViewerList viewerList = new ViewerList(entry.getKey());
            for (String viewer : entry.getValue()) {
                // Names are lower-cased before every check and insertion, so "Sam" and "sam" count
                // as one viewer.
                String name = viewer.toLowerCase();
                // Example with multi-stream off: streams A and B both list sam. Under A, sam
                // passes and enters both A's list and all; under B, all already holds sam, so B
                // skips him. With multi-stream on, A and B both list sam, and all still holds him
                // once.
                if (!canGetDrops(name) || (!service.getSettings().getMultiStreams() && all.getViewer().contains(name))) {
                    continue;
                }
                viewerList.addViewer(name);
                if (!all.getViewer().contains(name)) {
                    all.addViewer(name);
                }
            }
            viewerLists.add(viewerList);
        }
        viewerLists.add(all);
        return viewerLists;
    }

    /**
     * A name qualifies only if it is linked to a player UUID, is not on the Twitch blacklist (case
     * ignored), is not banned when banned players are blacklisted, and is online when only online
     * players get drops.
     */
    private boolean canGetDrops(String twitchName) {
        Settings settings = service.getSettings();
        String uuid = service.getOfflineSupport().get(twitchName);
        if (uuid == null || settings.getTwitchBlacklist().stream().anyMatch(twitchName::equalsIgnoreCase)) {
            return false;
        }
        if (settings.getBannedPlayerToBlacklist() && Bukkit.getOfflinePlayer(UUID.fromString(uuid)).isBanned()) {
            return false;
        }
        return !settings.getOnlyOnlinePlayers() || service.getOnlineList().containsKey(uuid);
    }
}
