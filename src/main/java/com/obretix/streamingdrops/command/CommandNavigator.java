/*
 * Routes command arguments to CommandHandling handlers, passing along the shared Service and the
 * sender and returning the handler's result. Each entry point picks a branch first by argument
 * count and then by the lower-cased first or second word, so matching is case-insensitive, and an
 * unmatched word returns false. The sd command nests a second dispatch for its streamer and
 * blacklist subcommands. Some entry points check the sender first, refusing players or missing
 * permissions with the no-permission message while still returning true.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.service.Service;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandNavigator {

    /**
     * Argument count picks the table: one, two and three words each have their own switch, and
     * zero or four-plus words fall to Command_SD_endless. Example: streamer add X has three words,
     * goes to Command_SD_Three, then to Command_SD_Streamer, which calls AddStreamerToList with X.
     */
    public static boolean Command_SD(Service service, CommandSender sender, String[] args) {
        switch (args.length) {
            case 1:
                return Command_SD_One(service, sender, args);
            case 2:
                return Command_SD_Two(service, sender, args);
            case 3:
                return Command_SD_Three(service, sender, args);
            default:
                return Command_SD_endless(service, sender, args);
        }
    }

    /**
     * Handles zero words and four or more; only dropsadd reaches a handler here, and every other
     * case shows the help menu and returns its result.
     */
    private static boolean Command_SD_endless(Service service, CommandSender sender, String[] args) {
        // Guards args[0] when no arguments were given.
        if (args.length > 0) {
            switch (args[0].toLowerCase()) {
                case "dropsadd":
                    return CommandHandling.AddDropsCommand(service, sender, args);
                default:
                    return CommandHandling.ShowHelpMenu(service, sender);
            }
        }
        return CommandHandling.ShowHelpMenu(service, sender);
    }

    /**
     * Single-word subcommands; reload here passes false, while a two-word reload goes to
     * ForceReloadPlugin.
     */
    private static boolean Command_SD_One(Service service, CommandSender sender, String[] args) {
        switch (args[0].toLowerCase()) {
            case "help":
                return CommandHandling.ShowHelpMenu(service, sender);
            case "info":
                return CommandHandling.ShowPluginInfo(service, sender);
            case "reload":
                return CommandHandling.ReloadPlugin(service, sender, false);
            case "report":
                return CommandHandling.CreateReportZip(service, sender);
            case "wiki":
                return CommandHandling.SendWikiLink(service, sender);
            case "update":
                return CommandHandling.CheckUpdate(service, sender);
            default:
                return false;
        }
    }

    private static boolean Command_SD_Two(Service service, CommandSender sender, String[] args) {
        switch (args[0].toLowerCase()) {
            case "streamer":
                // args[1] is handed over unchecked; tab completion offers list here, but any word
                // reaches ShowStreamerList.
                return CommandHandling.ShowStreamerList(service, sender, args[1]);
            case "reload":
                // Any second word, not only the force that tab completion offers, reaches
                // ForceReloadPlugin.
                return CommandHandling.ForceReloadPlugin(service, sender, args[1]);
            case "twitch":
                return CommandHandling.TwitchAdminView(service, sender, args[1]);
            case "viewers":
                return CommandHandling.ShowViewersOfStreamer(service, sender, args[1]);
            case "blacklist":
                return CommandHandling.ShowBlacklist(service, sender, args[1]);
            // dropsadd is routed from two, three and four-plus words alike, each time with the
            // full args array.
            case "dropsadd":
                return CommandHandling.AddDropsCommand(service, sender, args);
            default:
                return false;
        }
    }

    /**
     * Three-word commands; streamer and blacklist are split again on the second word.
     */
    private static boolean Command_SD_Three(Service service, CommandSender sender, String[] args) {
        switch (args[0].toLowerCase()) {
            case "streamer":
                return Command_SD_Streamer(service, sender, args);
            case "twitch":
                return CommandHandling.TwitchAdminSet(service, sender, args);
            case "blacklist":
                return Command_SD_Blacklist(service, sender, args);
            case "dropsadd":
                return CommandHandling.AddDropsCommand(service, sender, args);
            default:
                return false;
        }
    }

    /**
     * args[1] chooses add or remove and args[2] is the name; any other second word returns false.
     */
    private static boolean Command_SD_Streamer(Service service, CommandSender sender, String[] args) {
        switch (args[1].toLowerCase()) {
            case "add":
                return CommandHandling.AddStreamerToList(service, sender, args[2]);
            case "remove":
                return CommandHandling.RemoveStreamerToList(service, sender, args[2]);

            default:
                return false;
        }
    }

    /**
     * Same shape as Command_SD_Streamer, aimed at the blacklist handlers.
     */
    private static boolean Command_SD_Blacklist(Service service, CommandSender sender, String[] args) {
        switch (args[1].toLowerCase()) {
            case "add":
                return CommandHandling.AddBlacklistToList(service, sender, args[2]);
            case "remove":
                return CommandHandling.RemoveBlacklistToList(service, sender, args[2]);
            default:
                return false;
        }
    }

    public static boolean Command_TWITCH(Service service, CommandSender sender, String[] args) {
        // Zero or one argument only; a single argument is passed to SetTwitchUserName as the name.
        switch (args.length) {
            case 0:
                return CommandHandling.ShowTwitchname(service, sender);
            case 1:
                return CommandHandling.SetTwitchUserName(service, sender, args[0]);
            default:
                return false;
        }
    }

    public static boolean Command_DROPS(Service service, CommandSender sender, String[] args) {
        // Only zero or one argument is accepted; two or more return false.
        switch (args.length) {
            case 0:
                return CommandHandling.ShowDropMessage(service, sender);
            case 1:
                return Command_DROPS_ONE(service, sender, args);
            default:
                return false;
        }
    }

    public static boolean Command_DROPS_ONE(Service service, CommandSender sender, String[] args) {
        switch (args[0].toLowerCase()) {
            // time and timer fall through to the same handler, which receives the full args.
            case "time":
            case "timer":
                return CommandHandling.ShowCurrentTimer(service, sender, args);
            case "test":
                return CommandHandling.SendSingleDrops(service, sender);
            case "info":
                return CommandHandling.ShowDropsAmount(service, sender, args);
            default:
                return false;
        }
    }

    public static boolean Command_ONLINE(Service service, CommandSender sender, String[] args) {
        // Any argument at all returns false.
        switch (args.length) {
            case 0:
                return CommandHandling.ShowCurrentOnlineStreamers(service, sender, false);
            default:
                return false;
        }
    }

    public static boolean Command_TWITCHCHECK(Service service, CommandSender sender, String[] args) {
        switch (args.length) {
            case 0:
                // With no argument, the sender's own name is checked.
                return CommandHandling.CheckTwitchConnected(service, sender, sender.getName());
            case 1:
                return CommandHandling.CheckTwitchConnected(service, sender, args[0]);
            default:
                return false;
        }
    }

    public static boolean Command_SDPRIVATE(Service service, CommandSender sender, String[] args) {
        // Needs at least two words, while Command_SDPUBLIC needs one.
        if (args.length > 1)
            return CommandHandling.SendPrivateMessage(service, sender, args);
        return false;
    }

    public static boolean Command_SDPUBLIC(Service service, CommandSender sender, String[] args) {
        if (args.length > 0)
            return CommandHandling.SendPublicMessage(service, sender, args);
        return false;
    }

    public static boolean Command_TOPDROPS(Service service, CommandSender sender, String[] args) {
        // The handler's result is ignored; true is returned whatever happens.
        CommandHandling.ShowTopDrops(service, sender, args);
        return true;
    }

    public static boolean Command_UPDATE(Service service, CommandSender sender, String[] args) {
        switch (args.length) {
            case 0:
                return CommandHandling.CheckUpdate(service, sender);
            default:
                return false;
        }
    }

    public static boolean Command_LIVE(Service service, CommandSender sender, String[] args) {
        // As with Command_TOPDROPS, true is returned regardless of the handler.
        CommandHandling.SetLiveTag(service, sender, args);
        return true;
    }

    public static boolean Command_SDSetup(Service service, CommandSender sender, String[] args) {
        // Either the global permission or the setup permission is enough; without both, the
        // no-permission text is sent. Exactly three arguments run the setup command and return its
        // result, and any other count shows the setup menu.
        if (!sender.hasPermission(DefaultValue.permissionStreamingDrops) && !sender.hasPermission(DefaultValue.permissionSDSetup))
            sender.sendMessage(service.getMessages().getNoPermissionText());
        else if (args.length == 3)
            return CommandHandling.sdSetup_command(service, sender, args);
        else
            CommandHandling.sendSDSetupMenu(service, sender);
        // Reached after the permission refusal or the setup menu, both of which return true.
        return true;
    }

    public static boolean Command_RANDOMDROP(Service service, CommandSender sender, String[] args) {
        // Only non-player senders, such as the console, reach the handler; players get the
        // no-permission text and true.
        if (sender instanceof Player) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        } else
            return CommandHandling.randomdrop_command(service, sender, args);
    }

    public static boolean Command_MULTIRANDOMDROP(Service service, CommandSender sender, String[] args) {
        // Same player refusal as Command_RANDOMDROP.
        if (sender instanceof Player) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        } else
            return CommandHandling.multirandomdrop_command(service, sender, args);
    }

    public static boolean Command_SDTITLE(Service service, CommandSender sender, String[] args) {
        // Same player refusal as Command_RANDOMDROP.
        if (sender instanceof Player) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        } else
            return CommandHandling.sdtitle_command(service, sender, args);
    }

    public static boolean Command_SDACTION(Service service, CommandSender sender, String[] args) {
        // Same player refusal as Command_RANDOMDROP.
        if (sender instanceof Player) {
            sender.sendMessage(service.getMessages().getNoPermissionText());
            return true;
        } else
            return CommandHandling.sdaction_command(service, sender, args);
    }
}
