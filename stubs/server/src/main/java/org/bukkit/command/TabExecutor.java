// Stand-in for the Bukkit API (org.bukkit.command.TabExecutor), see README.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
