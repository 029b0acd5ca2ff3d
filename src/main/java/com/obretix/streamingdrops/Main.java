/*
 * Bukkit plugin entry point that owns one Service and hands it to every handler. The Service is
 * built in the constructor, reloaded on enable, then shared with the event listener, the optional
 * metrics task and each command. Commands are routed by lowercase name to CommandNavigator, except
 * sendtwitch, which is checked here and sent to Twitch chat on an async task; tab completion is
 * routed the same way for sd and drops.
 */
package com.obretix.streamingdrops;

import com.obretix.streamingdrops.async.AsyncTwitchChatMessage;
import com.obretix.streamingdrops.async.MetricsRunner;
import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.command.CommandNavigator;
import com.obretix.streamingdrops.command.TabNavigator;
import com.obretix.streamingdrops.event.StreamingDropsEvents;
import com.obretix.streamingdrops.service.Service;

import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements TabExecutor {

    private Service service;

    /**
     * Constructor
     */
    public Main() {
        super();
        // Created before Bukkit calls onEnable, so the field is already set when onEnable or a
        // command handler runs.
        service = new Service(this);
    }

    @Override
    public void onEnable() {
        // The reload is done before the listener is registered and before the custom-metrics
        // setting is read below.
        this.service.pluginReload();
        getServer().getPluginManager().registerEvents(new StreamingDropsEvents(this.service), this);
        // Metrics run on an async task, so the main server thread does not wait for them.
        if (this.service.getSettings().getCustomMetrics()) {
            //@See com.obretix.streamingdrops.async.MetricsRunner
            Bukkit.getScheduler().runTaskAsynchronously(this, new MetricsRunner(this.service));
        }
        getLogger().log(Level.INFO,
                String.format("Version %1s is enabled!", this.getDescription().getVersion()));
    }

    @Override
    public void onDisable() {
        getLogger().log(Level.INFO,
                String.format("Version %1s is disabled!", this.getDescription().getVersion()));
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Bukkit shows the command's usage text when this returns false, so each branch's boolean
        // decides whether that usage appears.
        switch (command.getName().toLowerCase()) {
            case "sd":
                return CommandNavigator.Command_SD(service, sender, args);
            case "twitch":
                return CommandNavigator.Command_TWITCH(service, sender, args);
            case "drops":
                return CommandNavigator.Command_DROPS(service, sender, args);
            case "online":
                return CommandNavigator.Command_ONLINE(service, sender, args);
            case "sdprivate":
                return CommandNavigator.Command_SDPRIVATE(service, sender, args);
            case "sdpublic":
                return CommandNavigator.Command_SDPUBLIC(service, sender, args);
            case "topdrops":
                return CommandNavigator.Command_TOPDROPS(service, sender, args);
            case "sendtwitch":
                // With no arguments sendtwitch returns false, so a bare "/sendtwitch" gets the
                // usage text.
                if (args.length != 0) {
                    if (sender.hasPermission(DefaultValue.permissionSendTwitch)) {
                        // on the server's async scheduler, which ends its tasks with the plug-in
                        Bukkit.getScheduler().runTaskAsynchronously(this,
                                new AsyncTwitchChatMessage(this.service, args));
                    } else {
                        sender.sendMessage(service.getMessages().getNoPermissionText());
                    }
                    // True is returned even when permission is denied, so a refused sender sees
                    // only the no-permission text and not the usage.
                    return true;
                }
                return false;
            case "sdsettings":
                return CommandNavigator.Command_SDSetup(service, sender, args);
            case "randomdrop":
                return CommandNavigator.Command_RANDOMDROP(service, sender, args);
            case "multirandomdrop":
                return CommandNavigator.Command_MULTIRANDOMDROP(service, sender, args);
            case "sdtitle":
                return CommandNavigator.Command_SDTITLE(service, sender, args);
            case "sdaction":
                return CommandNavigator.Command_SDACTION(service, sender, args);
            case "twitchcheck":
                return CommandNavigator.Command_TWITCHCHECK(service, sender, args);
            case "live":
                return CommandNavigator.Command_LIVE(service, sender, args);
            default:
                return false;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        // Any other command falls back to JavaPlugin's default completion.
        switch (command.getName().toLowerCase()) {
            case "sd":
                return TabNavigator.Command_SD(service, sender, args);
            case "drops":
                return TabNavigator.Command_SD_DROPS(sender, args);
            default:
                return super.onTabComplete(sender, command, alias, args);
        }

    }

}
