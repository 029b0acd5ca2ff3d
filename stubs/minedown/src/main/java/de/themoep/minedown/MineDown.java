// Stand-in for the MineDown library (de.themoep.minedown.MineDown), see README: legacy § codes plus the
// link markup [text](run_command=/x), [text](suggest_command=/x ), [text](/x) and [text](https://...).
package de.themoep.minedown;

import java.util.*;
import java.util.regex.*;
import net.md_5.bungee.api.chat.*;

public final class MineDown {
  private static final Pattern LINK = Pattern.compile("\\[([^\\[\\]]*)]\\(([^()]*)\\)");

  private MineDown() {}

  /** The message as components; the formatting before a link carries into the link text and after it. */
  public static BaseComponent[] parse(String message) {
    List<BaseComponent> out = new ArrayList<>();
    Matcher m = LINK.matcher(message);
    String format = "";
    int pos = 0;
    while (m.find()) {
      ClickEvent click = click(m.group(2));
      if (click == null) continue; // no link: stays literal text
      String before = message.substring(pos, m.start());
      add(out, format + before, null);
      format = carry(format, before);
      add(out, format + m.group(1), click);
      pos = m.end();
    }
    add(out, format + message.substring(pos), null);
    return out.toArray(new BaseComponent[0]);
  }

  private static ClickEvent click(String target) {
    String t = target.trim(), key = t.replaceAll("=.*", "").toUpperCase();
    if (t.contains("=") && List.of("RUN_COMMAND", "SUGGEST_COMMAND", "OPEN_URL").contains(key)) {
      return new ClickEvent(ClickEvent.Action.valueOf(key), target.substring(target.indexOf('=') + 1));
    }
    if (t.startsWith("http://") || t.startsWith("https://")) return new ClickEvent(ClickEvent.Action.OPEN_URL, t);
    return t.startsWith("/") ? new ClickEvent(ClickEvent.Action.RUN_COMMAND, t) : null;
  }

  /** The § codes in force after the text: a colour or §r replaces them, a format code adds to them. */
  private static String carry(String format, String text) {
    for (int i = 0; i + 1 < text.length(); i++) {
      if (text.charAt(i) != '§') continue;
      char c = Character.toLowerCase(text.charAt(++i));
      if ("0123456789abcdefr".indexOf(c) >= 0) format = c == 'r' ? "" : "§" + c;
      else if ("klmno".indexOf(c) >= 0) format += "§" + c;
    }
    return format;
  }

  private static void add(List<BaseComponent> out, String legacy, ClickEvent click) {
    for (BaseComponent c : TextComponent.fromLegacyText(legacy)) {
      if (c instanceof TextComponent t && t.getText().isEmpty() && c.getExtra() == null) continue;
      if (click != null) c.setClickEvent(click);
      out.add(c);
    }
  }
}
