package com.obretix.streamingdrops.twitch.bot;

/**
 * A streamer's entry in the bot register: the key the streamer types in their own chat to let the
 * bot write there, and whether they did.
 */
public class StreamerRegister {
    private String streamer;
    private String key;
    private boolean active;

    public StreamerRegister(String streamer, String key) {
        this.streamer = streamer;
        this.key = key;
    }

    public String getStreamer() {
        return streamer;
    }

    public String getKey() {
        return key;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
