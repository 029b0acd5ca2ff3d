// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfigurationOptions), see README.
package org.bukkit.configuration.file;

/**
 * Bukkit's indent and pathSeparator options are absent here.
 */
public class YamlConfigurationOptions {
  private boolean copyDefaults;
  private String header;

  public boolean copyDefaults() { return copyDefaults; }
  public YamlConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
  public String header() { return header; }
  public YamlConfigurationOptions header(String value) { header = value; return this; }
}
