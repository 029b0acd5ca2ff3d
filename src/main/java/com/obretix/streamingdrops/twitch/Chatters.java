/*
 * Gson model of the chatters object in a chat listing, with one name list per role group; getAll
 * merges the groups into one list.
 */
package com.obretix.streamingdrops.twitch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Chatters {
    @SerializedName("broadcaster")
    @Expose
    private List<String> broadcaster = new ArrayList<>();
    @SerializedName("vips")
    @Expose
    private List<String> vips = new ArrayList<>();
    @SerializedName("moderators")
    @Expose
    private List<String> moderators = new ArrayList<>();
    @SerializedName("staff")
    @Expose
    private List<String> staff = new ArrayList<>();
    @SerializedName("admins")
    @Expose
    private List<String> admins = new ArrayList<>();
    @SerializedName("global_mods")
    @Expose
    private List<String> globalMods = new ArrayList<>();
    @SerializedName("viewers")
    @Expose
    private List<String> viewers = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Chatters() {}

    /**
     * Everyone in the chat, whatever their group.
     */
    public List<String> getAll() {
        List<String> all = new ArrayList<>();
        // The groups are merged in a fixed order, broadcaster first and viewers last. No
        // duplicates are removed, so a name listed in two groups appears twice.
        for (List<String> group : List.of(broadcaster, vips, moderators, staff, admins, globalMods, viewers)) {
            // The fields start as empty lists, but an explicit JSON null makes Gson set a field to
            // null, which this check skips.
            if (group != null) {
                all.addAll(group);
            }
        }
        return all;
    }
}
