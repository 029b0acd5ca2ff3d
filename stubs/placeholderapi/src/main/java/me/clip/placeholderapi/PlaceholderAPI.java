// Stand-in for PlaceholderAPI (me.clip.placeholderapi.PlaceholderAPI), see README: the registered
// expansions and the %<identifier>_<params>% replacement.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
  private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]*)%");
  private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

  private PlaceholderAPI() {}

  /** Each %identifier_params% (identifier up to the first _) goes to that expansion; unknown ones and null results stay. */
  public static String setPlaceholders(OfflinePlayer player, String text) {
    StringBuilder b = new StringBuilder();
    Matcher m = PLACEHOLDER.matcher(text);
    int pos = 0;
    while (m.find(pos)) {
      PlaceholderExpansion e = EXPANSIONS.get(m.group(1).toLowerCase());
      String value = e == null ? null : e.onRequest(player, m.group(2));
      int end = value == null ? m.end() - 1 : m.end(); // a kept one's closing % may open the next
      b.append(text, pos, value == null ? end : m.start()).append(value == null ? "" : value);
      pos = end;
    }
    return b.append(text.substring(pos)).toString();
  }

  /** Stand-in extra: registers (or replaces) the expansion under its lower-case identifier. */
  public static boolean register(PlaceholderExpansion expansion) {
    EXPANSIONS.put(expansion.getIdentifier().toLowerCase(), expansion);
    return true;
  }

  /** Stand-in extra: forgets all expansions (when the plug-in is disabled). */
  public static void unregisterAll() {
    EXPANSIONS.clear();
  }
}
