// Stand-in for the Bukkit API (org.bukkit.command.Command), see README.
package org.bukkit.command;

public class Command {
  private final String name;
  private String usage;

  public Command(String name) { this.name = name; usage = "/" + name; }
  public String getName() { return name; }
  public String getUsage() { return usage; }
  public Command setUsage(String usage) { this.usage = usage; return this; }
}
