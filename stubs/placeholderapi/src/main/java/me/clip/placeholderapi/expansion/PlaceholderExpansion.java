// Stand-in for PlaceholderAPI (me.clip.placeholderapi.expansion.PlaceholderExpansion), see README.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
  public abstract String getIdentifier();

  public abstract String getAuthor();

  public abstract String getVersion();

  public boolean persist() {
    return false;
  }

  /** Called with params = the text after "identifier_"; null leaves the placeholder as it is. */
  public String onRequest(OfflinePlayer player, String params) {
    return player instanceof Player p && p.isOnline() ? onPlaceholderRequest(p, params) : null;
  }

  public String onPlaceholderRequest(Player player, String params) {
    return null;
  }

  public boolean register() {
    return PlaceholderAPI.register(this);
  }
}
