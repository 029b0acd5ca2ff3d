/*
 * Mutable holder linking a Minecraft name, a twitch name and a uuid, all strings stored as passed
 * to the constructor and replaceable one at a time through setters.
 */
package com.obretix.streamingdrops.base;

public class MinecraftUser {
    private String minecraftName;
    private String twitch;
    private String uuid;

    /**
     * Argument order here is name, twitch, uuid, unlike DropsUser, which takes the uuid first.
     */
    public MinecraftUser(String minecraftName, String twitch, String uuid) {
        this.minecraftName = minecraftName;
        this.twitch = twitch;
        this.uuid = uuid;
    }

    public String getMinecraftName() {
        return minecraftName;
    }

    public void setMinecraftName(String minecraftName) {
        this.minecraftName = minecraftName;
    }

    public String getTwitch() {
        return twitch;
    }

    public void setTwitch(String twitch) {
        this.twitch = twitch;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
