/*
 * Picks a TabHandling candidate list by argument count and keeps only entries that start with the
 * word being typed, compared case-insensitively; counts with no list get an empty one.
 */
package com.obretix.streamingdrops.command;

import com.obretix.streamingdrops.service.Service;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class TabNavigator {

    public static List<String> Command_SD_DROPS(CommandSender sender, String[] args) {
        switch (args.length) {
            case 1:
                return ReturnContextList(TabHandling.Command_SD_Drops_One(sender, args), args);
            default:
                return new ArrayList<String>();
        }
    }

    public static List<String> Command_SD(Service service, CommandSender sender, String[] args) {
        switch (args.length) {
            case 1:
                return ReturnContextList(TabHandling.Command_SD_One(sender, args), args);
            case 2:
                return ReturnContextList(TabHandling.Command_SD_Two(sender, args), args);
            case 3:
                return ReturnContextList(TabHandling.Command_SD_Three(service, sender, args), args);
            // Four or more words get no suggestions.
            default:
                return new ArrayList<String>();
        }
    }

    /**
     * Matches against the last argument: for the args reload, F the index is 1, and force survives
     * because both sides are lower-cased. A null list yields an empty result, never null.
     */
    private static List<String> ReturnContextList(List<String> list, String[] args) {
        int index = args.length - 1;
        List<String> matches = new ArrayList<String>();
        if (list != null)
            for (String s : list) {
                if (s.toLowerCase().startsWith(args[index].toLowerCase()))
                    matches.add(s);
            }
        return matches;
    }
}
