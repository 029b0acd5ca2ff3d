/*
 * Loads the bot register once, at construction, and then keeps it in memory. On disk it is JSON
 * encrypted with the service's text encryptor. When the file is missing, load fetches the
 * encrypted text from a URL and writes it to disk only after decryption and parsing succeed. Any
 * read failure is logged and leaves an empty list. getStreamerRegister creates and saves an entry
 * the first time a channel is asked for.
 */
package com.obretix.streamingdrops.twitch.service;

import com.google.gson.Gson;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;
import com.obretix.streamingdrops.twitch.bot.StreamerRegister;
import com.obretix.streamingdrops.twitch.bot.StreamerRegisterList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Keeps the bot's account and the streamers' keys in the encrypted register file.
 */
public class TwitchRegisterService {

    private Service service;
    private String path;
    private Gson gson = new Gson();
    private StreamerRegisterList streamerRegisterList;

    public TwitchRegisterService(Service service, String path) {
        this.service = service;
        this.path = path;
        this.streamerRegisterList = load();
    }

    // reads the register file, fetching it once when it is not there yet
    private StreamerRegisterList load() {
        File file = new File(path);
        try {
            String register = file.exists()
                    ? Files.readString(file.toPath(), StandardCharsets.UTF_8).trim()
                    : service.getContextFromURL(DefaultValue.myDoNotTouchFile).trim();
            // This line comes before the write below, so a fetched text that throws while
            // decrypting or parsing is never stored on disk.
            StreamerRegisterList list = gson.fromJson(service.getTextEncryptor().decrypt(register), StreamerRegisterList.class);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.writeString(file.toPath(), register, StandardCharsets.UTF_8);
            }
            return list;
        } catch (Exception e) {
            service.getPlugin().getLogger().warning("The Twitch bot register could not be read: " + e);
            return new StreamerRegisterList();
        }
    }

    public StreamerRegisterList getStreamerRegisterList() {
        return streamerRegisterList;
    }

    // the streamer's entry; a new one with a new key when there is none
    public StreamerRegister getStreamerRegister(String channel) {
        for (StreamerRegister streamerRegister : streamerRegisterList.getList()) {
            if (streamerRegister.getStreamer().equalsIgnoreCase(channel)) {
                return streamerRegister;
            }
        }
        // The key is "?" followed by the first 8 characters of a random UUID, 9 characters in all.
        // The name is stored in lower case, which matches the case-insensitive lookup above.
        StreamerRegister streamerRegister = new StreamerRegister(channel.toLowerCase(), "?" + UUID.randomUUID().toString().substring(0, 8));
        streamerRegisterList.add(streamerRegister);
        save();
        return streamerRegister;
    }

    /**
     * Overwrites the whole file with the current list. On failure it logs and returns false
     * instead of throwing.
     */
    public boolean save() {
        try {
            Files.writeString(new File(path).toPath(), service.getTextEncryptor().encrypt(gson.toJson(streamerRegisterList)), StandardCharsets.UTF_8);
            return true;
        } catch (Exception e) {
            service.getPlugin().getLogger().warning("The Twitch bot register could not be saved: " + e);
            return false;
        }
    }
}
