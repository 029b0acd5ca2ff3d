package com.obretix.streamingdrops.twitch.bot;

/**
 * A chat command use by a user in a streamer's chat, kept for the command cooldown.
 */
public class UserContainer {
    private String command;
    private String streamer;
    private String user;
    private long time;

    public UserContainer(String command, String streamer, String user) {
        this.command = command;
        this.streamer = streamer;
        this.user = user;
        this.time = System.currentTimeMillis();
    }

    public String getKey() {
        return streamer + ";" + user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
