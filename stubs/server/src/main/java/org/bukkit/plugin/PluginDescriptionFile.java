// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile), see README: a parsed plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
  private final Map<String, Object> map;

  public PluginDescriptionFile(InputStream pluginYml) {
    // Bukkit throws InvalidDescriptionException when name, version or main is missing; here a
    // missing one reads as the text null.
    map = new Yaml(new SafeConstructor(new LoaderOptions())).load(pluginYml);
  }

  public String getName() { return String.valueOf(map.get("name")); }
  public String getVersion() { return String.valueOf(map.get("version")); }
  public String getMain() { return String.valueOf(map.get("main")); }
  public String getFullName() { return getName() + " v" + getVersion(); }
  public List<String> getDepend() { return list("depend"); }
  public List<String> getSoftDepend() { return list("softdepend"); }

  public List<String> getAuthors() {
    List<String> authors = list("author");
    authors.addAll(list("authors"));
    return authors;
  }

  /** Name to options (usage, aliases...), which may be null. */
  @SuppressWarnings("unchecked")
  public Map<String, Map<String, Object>> getCommands() {
    return map.get("commands") instanceof Map c ? c : Map.of();
  }

  /** Stand-in extra: node to its options (default...). */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getPermissionsMap() {
    return map.get("permissions") instanceof Map p ? p : Map.of();
  }

  private List<String> list(String key) {
    Object o = map.get(key);
    List<String> r = new ArrayList<>();
    if (o instanceof List<?> l) {
      l.forEach(x -> r.add(String.valueOf(x)));
    } else if (o != null) {
      r.add(o.toString());
    }
    return r;
  }
}
