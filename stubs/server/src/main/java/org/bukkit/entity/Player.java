// Stand-in for the Bukkit/Spigot API (org.bukkit.entity.Player), see README.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends OfflinePlayer, CommandSender {
  World getWorld();
  PlayerInventory getInventory();
  void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
  @Override Spigot spigot();

  class Spigot extends CommandSender.Spigot {
    public void sendMessage(ChatMessageType type, BaseComponent... components) { throw new UnsupportedOperationException(); }
  }
}
