// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection / MemorySection), see README:
// ordered values and child sections, dotted paths; a value missing here is read from addDefault.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's ConfigurationSection is an interface implemented by MemorySection; here it is one
 * class, and the path separator is always a dot rather than an option.
 */
public class ConfigurationSection {
  private final Map<String, Object> map = new LinkedHashMap<>();
  private final ConfigurationSection root;
  private final String path;
  private ConfigurationSection defaults; // on the root only

  protected ConfigurationSection() {
    root = this;
    path = "";
  }

  private ConfigurationSection(ConfigurationSection parent, String key) {
    root = parent.root;
    path = parent.full(key);
  }

  private String full(String p) { return path.isEmpty() ? p : path + "." + p; }
  private boolean copyDefaults() { return root instanceof FileConfiguration f && f.options().copyDefaults(); }
  private Object getDefault(String p) { return root.defaults == null ? null : root.defaults.get(full(p), null); }

  /** Keys here (deep: also "a.b" of child sections); with copyDefaults the defaults' keys first. */
  public Set<String> getKeys(boolean deep) {
    Set<String> keys = new LinkedHashSet<>();
    if (copyDefaults() && getDefault("") instanceof ConfigurationSection d) {
      keys.addAll(d.getKeys(deep));
    }
    map.forEach((k, v) -> {
      keys.add(k);
      if (deep && v instanceof ConfigurationSection s) {
        s.getKeys(true).forEach(c -> keys.add(k + "." + c));
      }
    });
    return keys;
  }

  public Object get(String p) { return get(p, getDefault(p)); }

  public Object get(String p, Object def) {
    if (p.isEmpty()) {
      return this;
    }
    int i = p.indexOf('.');
    Object v = map.get(i < 0 ? p : p.substring(0, i));
    if (i >= 0) {
      return v instanceof ConfigurationSection s ? s.get(p.substring(i + 1), def) : def;
    }
    return v == null ? def : v;
  }

  /** null removes. */
  public void set(String p, Object value) {
    int i = p.indexOf('.');
    if (i < 0) {
      if (value == null) {
        map.remove(p);
      } else {
        map.put(p, value);
      }
    } else if (map.get(p.substring(0, i)) instanceof ConfigurationSection s) {
      s.set(p.substring(i + 1), value);
    } else if (value != null) {
      createSection(p.substring(0, i)).set(p.substring(i + 1), value);
    }
  }

  public ConfigurationSection createSection(String p) {
    int i = p.indexOf('.');
    if (i >= 0) {
      Object s = map.get(p.substring(0, i));
      return (s instanceof ConfigurationSection c ? c : createSection(p.substring(0, i))).createSection(p.substring(i + 1));
    }
    ConfigurationSection s = new ConfigurationSection(this, p);
    map.put(p, s);
    return s;
  }

  public void addDefault(String p, Object value) {
    if (root.defaults == null) {
      root.defaults = new ConfigurationSection();
    }
    root.defaults.set(full(p), value);
  }

  public boolean contains(String p) { return get(p) != null; }
  public boolean isSet(String p) { return copyDefaults() ? contains(p) : get(p, null) != null; }

  public String getString(String p) { return getString(p, Objects.toString(getDefault(p), null)); }
  public String getString(String p, String def) { return Objects.toString(get(p, def), def); }
  public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }
  public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }
  public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }
  public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }
  /** The stored List (an array set in memory is no List until saved and loaded again). */
  public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }
  public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }

  /** A new mutable list of the list's strings and primitive values (empty when there is no list). */
  public List<String> getStringList(String p) {
    List<String> r = new ArrayList<>();
    Objects.requireNonNullElse(getList(p), r).forEach(o -> {
      // Bukkit keeps strings and the primitive wrappers, Character among them; this keeps any
      // Number, BigInteger included, but no Character.
      if (o instanceof String || o instanceof Number || o instanceof Boolean) r.add(String.valueOf(o));
    });
    return r;
  }

  /** The child section, null when absent; a section only in the defaults is created here. */
  public ConfigurationSection getConfigurationSection(String p) {
    Object v = get(p, null);
    if (v != null) {
      return v instanceof ConfigurationSection s ? s : null;
    }
    return getDefault(p) instanceof ConfigurationSection ? createSection(p) : null;
  }

  protected Map<String, Object> toMap() {
    Map<String, Object> m = new LinkedHashMap<>();
    for (String k : getKeys(false)) {
      m.put(k, get(k) instanceof ConfigurationSection s ? s.toMap() : get(k));
    }
    return m;
  }

  protected void fill(Map<?, ?> values) {
    values.forEach((k, v) -> {
      if (v instanceof Map<?, ?> m) {
        createSection(String.valueOf(k)).fill(m);
      } else {
        set(String.valueOf(k), v);
      }
    });
  }
}
