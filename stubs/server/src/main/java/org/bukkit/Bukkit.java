// Stand-in for the Bukkit API (org.bukkit.Bukkit), see README: static access to the one running server.
package org.bukkit;

import java.util.*;
import java.util.logging.Logger;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  private static final Logger LOGGER = Logger.getLogger("Minecraft");
  private static Server server;

  private Bukkit() {}

  /** Each new stand-in server sets itself here. */
  public static void setServer(Server s) { server = s; }
  public static Server getServer() { return server; }
  /**
   * Bukkit returns the server's logger and fails before a server is set; this fixed logger exists
   * from the start.
   */
  public static Logger getLogger() { return LOGGER; }
  public static String getName() { return server.getName(); }
  public static String getVersion() { return server.getVersion(); }
  public static String getBukkitVersion() { return server.getBukkitVersion(); }
  public static boolean getOnlineMode() { return server.getOnlineMode(); }
  public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
  public static Player getPlayer(String name) { return server.getPlayer(name); }
  public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
  public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
  public static PluginManager getPluginManager() { return server.getPluginManager(); }
  public static BukkitScheduler getScheduler() { return server.getScheduler(); }
  public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
  public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
  public static Server.Spigot spigot() { return server.spigot(); }
}
