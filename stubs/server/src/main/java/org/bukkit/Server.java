// Stand-in for the Bukkit API (org.bukkit.Server), see README.
package org.bukkit;

import java.util.*;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
  String getName();
  String getVersion();
  String getBukkitVersion();
  boolean getOnlineMode();
  Collection<? extends Player> getOnlinePlayers();
  /** Online player by name: exact (ignoring case) first, else the shortest name starting with it. */
  Player getPlayer(String name);
  OfflinePlayer getOfflinePlayer(UUID id);
  OfflinePlayer getOfflinePlayer(String name);
  PluginManager getPluginManager();
  BukkitScheduler getScheduler();
  ConsoleCommandSender getConsoleSender();
  boolean dispatchCommand(CommandSender sender, String commandLine);
  Spigot spigot();

  class Spigot {
    public void broadcast(BaseComponent... components) { throw new UnsupportedOperationException(); }
  }
}
