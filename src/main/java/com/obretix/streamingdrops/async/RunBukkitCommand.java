package com.obretix.streamingdrops.async;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * This class runs bukkit commands as the console with their placeholders replaced
 */
public class RunBukkitCommand implements Runnable {

    /**
     * Variable for using the {@link com.obretix.streamingdrops.service.Service}.
     */
    private Service service;
    private String command = "";
    private String streamer = "";
    private String playername = "";

    /**
     * Constructor
     *
     * @param service  of {@link com.obretix.streamingdrops.service.Service}
     * @param command  to execute
     * @param streamer replace the streamer placeholder with the {@link java.lang.String} object
     */
    public RunBukkitCommand(Service service, String command, String streamer) {
        this.service = service;
        this.command = command;
        this.streamer = streamer;
    }

    /**
     * Constructor
     *
     * @param service    of {@link com.obretix.streamingdrops.service.Service}
     * @param command    to execute
     * @param streamer   replace the streamer placeholder with the {@link java.lang.String} object
     * @param playername replace the player placeholder with the {@link java.lang.String} object
     */
    public RunBukkitCommand(Service service, String command, String streamer, String playername) {
        this.service = service;
        this.command = command;
        this.streamer = streamer;
        this.playername = playername;
    }

    @Override
    public void run() {
        String[] commands = command.split(Pattern.quote(DefaultValue.placeholderCommandSplitter));
        for (String singleCommand : commands) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    ChatColor.translateAlternateColorCodes(DefaultValue.colorCode,
                            singleCommand.replace(DefaultValue.placeholderCommandSplitter, "").replace(DefaultValue.placeholderStreamer, streamer)
                                    .replace(DefaultValue.placeholderPlayer, playername)
                                    .replace(DefaultValue.placeholderStreamerAsName, this.service.getPlayerName(streamer.toLowerCase()))
                                    .trim()));
        }
    }
}
