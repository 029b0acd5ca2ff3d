/*
 * Gson model of a chatters response, where each @SerializedName maps a JSON key such as
 * chatter_count or _links onto a field. @Expose marks all three fields for a Gson built to require
 * it. The no-argument constructor lets Gson create the object before filling its fields, and the
 * getters and setters only read and write them.
 */
package com.obretix.streamingdrops.twitch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TwitchViewer {
    @SerializedName("_links")
    @Expose
    private Links links;
    /**
     * The count is a boxed Integer, so it stays null when the JSON has no chatter_count.
     */
    @SerializedName("chatter_count")
    @Expose
    private Integer chatterCount;
    @SerializedName("chatters")
    @Expose
    private Chatters chatters;

    /**
     * No args constructor for use in serialization
     */
    public TwitchViewer() {}

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public Integer getChatterCount() {
        return chatterCount;
    }

    public void setChatterCount(Integer chatterCount) {
        this.chatterCount = chatterCount;
    }

    public Chatters getChatters() {
        return chatters;
    }

    public void setChatters(Chatters chatters) {
        this.chatters = chatters;
    }

}
