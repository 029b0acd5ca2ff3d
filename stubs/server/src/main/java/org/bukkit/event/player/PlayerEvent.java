// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerEvent), see README.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
  protected final Player player;

  protected PlayerEvent(Player who) { player = who; }
  public final Player getPlayer() { return player; }
}
