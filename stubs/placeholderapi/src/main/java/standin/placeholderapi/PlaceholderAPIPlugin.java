// Stand-in for the PlaceholderAPI plug-in's main class, see README: /papi parse <player> <text...>.
package standin.placeholderapi;

import java.util.Arrays;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
  @Override
  public void onDisable() {
    PlaceholderAPI.unregisterAll();
  }

  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Unlike PlaceholderAPI, only parse exists and "me" names a player, not the sender.
    if (args.length < 3 || !args[0].equalsIgnoreCase("parse")) {
      return false;
    }
    String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
    sender.sendMessage(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(args[1]), text));
    return true;
  }
}
