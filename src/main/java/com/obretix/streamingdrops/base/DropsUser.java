/*
 * Mutable record of one user: a uuid, a player name, a twitch name and a drops count, all set by
 * the constructor and changed field by field through setters.
 */
package com.obretix.streamingdrops.base;

public class DropsUser {
    private String uuid;
    private String player;
    private String twitch;
    /**
     * Stored as given; no setter checks its range.
     */
    private int dropsAmount;

    public DropsUser(String uuid, String playername, String twitch, int dropsAmount) {
        this.uuid = uuid;
        this.player = playername;
        this.twitch = twitch;
        this.dropsAmount = dropsAmount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPlayer() {
        return player;
    }

    /**
     * Named setPlayername but writes the player field that getPlayer returns.
     */
    public void setPlayername(String playername) {
        this.player = playername;
    }

    public String getTwitch() {
        return twitch;
    }

    public void setTwitch(String twitch) {
        this.twitch = twitch;
    }

    public int getDropsAmount() {
        return dropsAmount;
    }

    public void setDropsAmount(int dropsAmount) {
        this.dropsAmount = dropsAmount;
    }
}
