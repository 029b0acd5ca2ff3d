// Stand-in for the Bukkit/Spigot API (org.bukkit.command.CommandSender), see README.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
  void sendMessage(String message);
  boolean hasPermission(String name);
  String getName();
  Spigot spigot();

  class Spigot {
    public void sendMessage(BaseComponent... components) { throw new UnsupportedOperationException(); }
  }
}
