// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration), see README: SnakeYAML,
// block style, unicode kept; arrays are written as sequences.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
  @Override
  public String saveToString() {
    DumperOptions o = new DumperOptions();
    o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    o.setAllowUnicode(true);
    o.setWidth(Integer.MAX_VALUE);
    String body = new Yaml(o).dump(toMap());
    StringBuilder b = new StringBuilder();
    if (options().header() != null) {
      options().header().lines().forEach(l -> b.append("# ").append(l).append('\n'));
      b.append('\n');
    }
    return b.append(body.equals("{}\n") ? "" : body).toString();
  }

  public void loadFromString(String contents) {
    // Bukkit throws InvalidConfigurationException when the top level is not a map; here such
    // contents are ignored and nothing is loaded.
    if (new Yaml(new SafeConstructor(new LoaderOptions())).load(contents) instanceof Map<?, ?> m) {
      fill(m);
    }
  }

  /** A missing or unreadable file gives an empty configuration. */
  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration c = new YamlConfiguration();
    try {
      if (file.isFile()) {
        c.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
    }
    return c;
  }
}
