/*
 * Delivers drops that were queued while a player was away. When the online check for the player's
 * linked channel passes and the player has a free inventory slot, each stored command runs as the
 * console on the main thread. The stored amount is then added to the player's total, the top list
 * is refreshed, and only commands that threw stay queued. RemoveOnlinePlayer drops the player's id
 * from the online list.
 */
package com.obretix.streamingdrops.service;

import com.obretix.streamingdrops.base.DefaultValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EventService {

    public static void RemoveOnlinePlayer(Service service, Player p)
    {
        service.getOnlineList().remove(p.getUniqueId().toString());
    }

    public static void SendOfflineDrops(Service service, final Player p) {
        // The channel linked to the player's id is lower-cased before the check; if the check
        // fails, nothing is delivered or cleared.
        if(DropService.IsPlayerOnline(service,service.getUser().getTwitchchannel(p.getUniqueId().toString()).toLowerCase(),""))
        {
            List<String> commandList = service.getOfflineDrops().getCommands(p.getUniqueId().toString());
            // An empty queue returns before the inventory check, so the player gets no
            // clear-inventory message.
            if(commandList.size() == 0){
                return;
            }
            // firstEmpty returns -1 when every slot is full; in that case the queue and amount are
            // left untouched.
            if(p.getInventory().firstEmpty()>-1)
            {
                // commands that fail stay stored for the next delivery
                List<String> failedList = new ArrayList<String>();

                for (final String command : commandList) {
                        try {
                            // Commands have to be dispatched on the main server thread; wait for each one to finish
                            Bukkit.getScheduler().callSyncMethod(service.getPlugin(), new Callable<Boolean>() {
                                public Boolean call() {
                                    // The player placeholder is replaced with the name and color
                                    // codes are translated before dispatch; a false return is not
                                    // added to failedList.
                                    return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes(DefaultValue.colorCode, command.replace(DefaultValue.placeholderPlayer, p.getName())));
                                }
                            }).get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                            failedList.add(command);
                        }

                }
                // The amount is added even if some commands failed; for example, a total of 5 and
                // 3 stored gives 8.
                service.getUser().setDropsAmount(p.getUniqueId().toString(), service.getUser().getDropsAmount(p.getUniqueId().toString()) + service.getOfflineDrops().getAmount(p.getUniqueId().toString()));
                service.getUser().save();
                service.fillTopList();
                service.getOfflineDrops().setAmount(p.getUniqueId().toString(),0);
                service.getOfflineDrops().setCommands(p.getUniqueId().toString(), failedList);
                service.getOfflineDrops().save();
            }
            else
            {
                p.sendMessage(service.getMessages().getClearInventory());
            }
        }
    }
}
