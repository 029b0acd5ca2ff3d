// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration), see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Bukkit's load(File) and load(Reader) are absent; YamlConfiguration.loadConfiguration reads
 * files.
 */
public abstract class FileConfiguration extends ConfigurationSection {
  private final YamlConfigurationOptions options = new YamlConfigurationOptions();

  public YamlConfigurationOptions options() { return options; }
  public abstract String saveToString();

  public void save(File file) throws IOException {
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
  }
}
