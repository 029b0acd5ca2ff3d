// Stand-in for a Spigot server (see README): loads plug-ins, runs console lines on one main thread,
// prints every output line to stdout and logs/latest.log, and offers an in-process API for tests.
package standin.server;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
  private record Hook(Plugin plugin, Listener listener, Method method) {}
  private record Found(JavaPlugin plugin, Command command) {}
  /**
   * join, quit, perm, as and complete exist only in this server; op, ban, give and stop stand in
   * for Minecraft's commands of those names.
   */
  private static final List<String> BUILT_IN = List.of("join", "quit", "op", "perm", "ban", "as", "complete", "give", "stop");
  private static final Logger LOG = Bukkit.getLogger();

  private volatile Thread mainThread;
  /**
   * There is no game tick: the main thread only runs console lines and submitted tasks one after
   * another, in the order they were submitted.
   */
  private final ExecutorService main = Executors.newSingleThreadExecutor(r -> mainThread = daemon(r)),
      async = Executors.newCachedThreadPool(StandInServer::daemon);
  private final List<String> out = new ArrayList<>();
  private int mark;
  private final PrintStream stdout = System.out, log;
  private final Handler handler;
  private final boolean consoleMode;
  private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
  private final List<Hook> hooks = new CopyOnWriteArrayList<>();
  private final List<SPlayer> online = new CopyOnWriteArrayList<>();
  private final Map<UUID, String> known = new ConcurrentHashMap<>();
  private final Map<UUID, Set<String>> granted = new ConcurrentHashMap<>();
  private final Set<UUID> ops = ConcurrentHashMap.newKeySet(), banned = ConcurrentHashMap.newKeySet();
  private final Console console = new Console();
  private final Server.Spigot spigot = new Server.Spigot() {
    @Override public void broadcast(BaseComponent... c) { print("[broadcast] " + legacy(c)); }
  };

  private StandInServer(boolean consoleMode) throws IOException {
    this.consoleMode = consoleMode;
    new File("logs").mkdirs();
    log = new PrintStream(new FileOutputStream("logs/latest.log"), true, UTF_8);
    SimpleFormatter f = new SimpleFormatter();
    handler = new Handler() { // log lines: [HH:mm:ss LEVEL]: message
      @Override public void publish(LogRecord r) {
        Level l = r.getLevel();
        print(String.format("[%tT %s]: %s", r.getMillis(), l == Level.WARNING ? "WARN" : l == Level.SEVERE ? "ERROR" : l, f.formatMessage(r)));
        if (r.getThrown() != null) {
          StringWriter w = new StringWriter();
          r.getThrown().printStackTrace(new PrintWriter(w));
          print(w.toString());
        }
      }
      @Override public void flush() {}
      @Override public void close() {}
    };
    Arrays.stream(LOG.getHandlers()).forEach(LOG::removeHandler);
    LOG.setUseParentHandlers(false);
    LOG.addHandler(handler);
    Bukkit.setServer(this);
  }

  private static Thread daemon(Runnable r) {
    Thread t = new Thread(r);
    t.setDaemon(true);
    return t;
  }

  /** Console mode: loads plugins/*.jar of the working directory, then runs stdin lines until stop or EOF. */
  public static void main(String[] args) throws Exception {
    File[] jars = new File("plugins").listFiles((d, n) -> n.endsWith(".jar"));
    List<File> files = new ArrayList<>(Arrays.asList(jars == null ? new File[0] : jars));
    Collections.sort(files);
    StandInServer s = new StandInServer(true);
    PrintStream lines = new PrintStream(new ByteArrayOutputStream() { // plug-ins' System.out/err become output lines
      @Override public synchronized void flush() {
        if (count == 0 || buf[count - 1] != '\n') return;
        s.print(toString(UTF_8).stripTrailing());
        reset();
      }
    }, true, UTF_8);
    System.setOut(lines);
    System.setErr(lines);
    s.call(() -> s.load(files));
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      if (line.isBlank()) continue;
      s.print("> " + line);
      try {
        s.run(line);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
    s.stop();
  }

  /** In-process start: each file is a plug-in jar or a classes folder with plugin.yml; returns once all are enabled. */
  public static StandInServer start(List<File> plugins) {
    try {
      StandInServer s = new StandInServer(false);
      s.call(() -> s.load(plugins));
      return s;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private Object load(List<File> files) throws Exception {
    info("Starting stand-in server for Bukkit " + getBukkitVersion());
    Map<String, PluginDescriptionFile> found = new LinkedHashMap<>();
    List<URL> urls = new ArrayList<>();
    for (File f : files) {
      try (InputStream in = (f.isDirectory() ? new File(f, "plugin.yml").toURI().toURL() : new URL("jar:" + f.toURI() + "!/plugin.yml")).openStream()) {
        PluginDescriptionFile d = new PluginDescriptionFile(in);
        found.put(d.getName(), d);
        urls.add(f.toURI().toURL());
      } catch (Exception e) {
        LOG.log(Level.SEVERE, "Could not load '" + f + "'", e);
      }
    }
    ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader());
    while (!found.isEmpty()) { // next: one whose depend/softdepend plug-ins are all loaded (or missing)
      PluginDescriptionFile d = found.values().stream()
          .filter(x -> Stream.concat(x.getDepend().stream(), x.getSoftDepend().stream()).noneMatch(found::containsKey))
          .findFirst().orElse(found.values().iterator().next());
      found.remove(d.getName());
      try {
        if (!plugins.keySet().containsAll(d.getDepend())) throw new IllegalStateException("Unknown dependency " + d.getDepend());
        JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugins.put(d.getName(), p);
        p.getLogger().info("Loading " + d.getFullName());
        p.onLoad();
      } catch (Throwable t) {
        LOG.log(Level.SEVERE, "Could not load plugin " + d.getFullName(), t);
      }
    }
    // All plug-ins are enabled only after all have loaded; Bukkit enables those with load: STARTUP
    // before the worlds and the rest after them.
    for (JavaPlugin p : plugins.values()) {
      p.getLogger().info("Enabling " + p.getDescription().getFullName());
      try {
        p.setEnabled(true);
      } catch (Throwable t) {
        LOG.log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName(), t);
        p.setEnabled(false);
      }
    }
    info("Done! For help, type \"help\"");
    return null;
  }


  /** Runs one console line on the main thread and returns when it is done (a trailing space is kept). */
  public void run(String consoleLine) {
    call(() -> dispatchCommand(console, consoleLine.stripLeading()));
  }

  /** The first line printed since the last mark() (or start) in which the regex is found; AssertionError on timeout. */
  public String awaitLine(String regex, long millis) {
    Pattern p = Pattern.compile(regex);
    long end = System.currentTimeMillis() + millis;
    synchronized (out) {
      for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
        for (String line : out.subList(mark, out.size())) if (p.matcher(line).find()) return line;
        try {
          out.wait(left);
        } catch (InterruptedException e) {
          break;
        }
      }
      throw new AssertionError("No line matching " + regex + " in " + millis + " ms; lines since mark:\n" + String.join("\n", out.subList(mark, out.size())));
    }
  }

  public void mark() {
    synchronized (out) {
      mark = out.size();
    }
  }

  /** All lines printed since start. */
  public List<String> output() {
    synchronized (out) {
      return new ArrayList<>(out);
    }
  }

  /** Disables the plug-ins (last loaded first) and stops the threads; in console mode then exits the JVM. */
  public void stop() {
    if (main.isShutdown()) return;
    call(() -> {
      info("Stopping server");
      List<JavaPlugin> list = new ArrayList<>(plugins.values());
      Collections.reverse(list);
      for (JavaPlugin p : list) {
        if (!p.isEnabled()) continue;
        p.getLogger().info("Disabling " + p.getDescription().getFullName());
        try {
          p.setEnabled(false);
        } catch (Throwable t) {
          LOG.log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
        }
      }
      main.shutdown();
      return null;
    });
    async.shutdown();
    LOG.removeHandler(handler);
    log.close();
    if (consoleMode) System.exit(0);
  }

  private <T> T call(Callable<T> task) {
    try {
      return Thread.currentThread() == mainThread ? task.call() : main.submit(task).get();
    } catch (Exception e) {
      Throwable t = e instanceof ExecutionException ? e.getCause() : e;
      throw t instanceof RuntimeException r ? r : new IllegalStateException(t);
    }
  }

  private void print(String text) {
    say("", text);
  }

  /** Each line of the text, with the prefix, to stdout, logs/latest.log and output(). */
  private void say(String prefix, String text) {
    synchronized (out) {
      for (String line : String.valueOf(text).split("\r?\n")) {
        out.add(prefix + line);
        stdout.println(prefix + line);
        log.println(prefix + line);
      }
      out.notifyAll();
    }
  }

  private static void info(String message) {
    LOG.info(message);
  }

  /** Legacy text of the components, each click event shown right after its text as &lt;action:value&gt;. */
  private static String legacy(BaseComponent... components) {
    StringBuilder b = new StringBuilder();
    for (BaseComponent c : components) legacy(c, b);
    return b.toString();
  }

  private static void legacy(BaseComponent c, StringBuilder b) {
    String text = c.toLegacyText(); // own text, then the extras' texts
    List<BaseComponent> extra = c.getExtra() == null ? List.of() : c.getExtra();
    int own = text.length();
    for (BaseComponent e : extra) own -= e.toLegacyText().length();
    b.append(text, 0, own);
    ClickEvent k = c.getClickEvent();
    if (k != null) b.append('<').append(k.getAction().name().toLowerCase()).append(':').append(k.getValue()).append('>');
    extra.forEach(e -> legacy(e, b));
  }


  @Override
  public boolean dispatchCommand(CommandSender sender, String commandLine) {
    String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
    String[] words = line.split(" ");
    String label = words[0].toLowerCase();
    String[] args = Arrays.copyOfRange(words, 1, words.length);
    if (BUILT_IN.contains(label)) {
      try {
        builtIn(sender, label, args, line);
      } catch (IndexOutOfBoundsException | NumberFormatException e) {
        sender.sendMessage("Missing or wrong arguments for " + label);
      }
      return true;
    }
    Found f = find(label);
    if (f == null) {
      sender.sendMessage("Unknown command. Type \"/help\" for help.");
      return false;
    }
    try {
      if (!f.plugin.onCommand(sender, f.command, label, args)) sender.sendMessage(f.command.getUsage().replace("<command>", label));
    } catch (Throwable t) {
      LOG.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + f.plugin.getDescription().getFullName(), t);
      sender.sendMessage("An internal error occurred while attempting to perform this command");
    }
    return true;
  }

  private void builtIn(CommandSender sender, String label, String[] args, String line) {
    if (label.equals("stop")) {
      stop();
      return;
    }
    SPlayer p = exact(args[0]);
    UUID id = idOf(args[0]);
    switch (label) {
      case "join" -> {
        if (banned.contains(id)) info(args[0] + " lost connection: You are banned from this server!");
        else if (p != null) sender.sendMessage(p.name + " is already online");
        else {
          p = new SPlayer(known.getOrDefault(id, args[0]), id);
          known.put(id, p.name);
          online.add(p);
          info(p.name + " joined the game");
          fire(new PlayerJoinEvent(p));
        }
      }
      case "op" -> {
        ops.add(id);
        sender.sendMessage("Made " + args[0] + " a server operator");
      }
      case "perm" -> {
        granted.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(args[1].toLowerCase());
        sender.sendMessage("Granted " + args[0] + " the permission " + args[1]);
      }
      case "ban" -> {
        banned.add(id);
        if (p != null) quit(p);
        sender.sendMessage("Banned " + args[0]);
      }
      case "complete" -> {
        String rest = line.split(" ", 2)[1];
        CommandSender who = args[0].equals("as") ? exact(args[1]) : sender;
        if (who == null) sender.sendMessage("No player was found");
        else print("[complete] " + String.join(", ", complete(who, who == sender ? rest : rest.split(" ", 3)[2])));
      }
      default -> { // quit, as, give: an online player
        if (p == null) sender.sendMessage("No player was found");
        else if (label.equals("quit")) quit(p);
        else if (label.equals("as")) dispatchCommand(p, line.split(" ", 3)[2]);
        else give(sender, p, args[1].toLowerCase().replace("minecraft:", ""), args.length > 2 ? Integer.parseInt(args[2]) : 1);
      }
    }
  }

  private void give(CommandSender sender, SPlayer p, String item, int amount) {
    int left = amount;
    for (int pass = 0; pass < 2; pass++) { // top up stacks of the item first, then fill empty slots
      for (int i = 0; i < 36 && left > 0; i++) {
        if (pass == 0 ? !item.equals(p.items[i]) : p.items[i] != null) continue;
        // Every item stacks to 64 here; in Minecraft the limit depends on the item, such as 16 for
        // ender pearls and 1 for tools.
        int n = Math.min(64 - p.counts[i], left);
        p.items[i] = item;
        p.counts[i] += n;
        left -= n;
      }
    }
    // Any amount left after the 36 slots is lost here, yet the message names the full amount;
    // Minecraft's /give drops the rest beside the player.
    sender.sendMessage("Gave " + amount + " " + item + " to " + p.name);
  }

  private void quit(SPlayer p) {
    fire(new PlayerQuitEvent(p));
    online.remove(p);
    info(p.name + " left the game");
  }

  /**
   * Only bare names and aliases match here; Bukkit also accepts labels of the form plugin:command.
   */
  private Found find(String label) {
    for (JavaPlugin p : plugins.values()) {
      for (Map.Entry<String, Map<String, Object>> c : p.getDescription().getCommands().entrySet()) {
        Map<String, Object> o = c.getValue() == null ? Map.of() : c.getValue();
        Object a = o.getOrDefault("aliases", List.of());
        if (p.isEnabled() && (c.getKey().equalsIgnoreCase(label)
            || (a instanceof List<?> l ? l : List.of(a)).stream().anyMatch(x -> label.equalsIgnoreCase(x.toString())))) {
          return new Found(p, new Command(c.getKey()).setUsage(String.valueOf(o.getOrDefault("usage", "/" + c.getKey()))));
        }
      }
    }
    return null;
  }

  private List<String> complete(CommandSender sender, String commandLine) {
    String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ", -1);
    Found f = words.length < 2 ? null : find(words[0]);
    if (f == null) return List.of();
    String[] args = Arrays.copyOfRange(words, 1, words.length);
    List<String> r = f.plugin.onTabComplete(sender, f.command, words[0], args);
    String last = args[args.length - 1].toLowerCase();
    return r != null ? r : online.stream().map(SPlayer::getName).filter(n -> n.toLowerCase().startsWith(last))
        .sorted(String.CASE_INSENSITIVE_ORDER).toList();
  }


  private SPlayer exact(String name) {
    return online.stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null);
  }

  /** The UUID of a known name (ignoring case), else the offline-mode UUID. */
  private UUID idOf(String name) {
    return known.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(name)).map(Map.Entry::getKey)
        .findFirst().orElse(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)));
  }

  /** Ops and granted nodes, else the plugin.yml default (true, false, op, not op); undeclared ones: op only. */
  private boolean permitted(UUID id, String node) {
    String n = node.toLowerCase();
    // Ops pass for every node here, also for nodes whose default is false or not op, which Bukkit
    // gives to no one or to non-ops only; child permissions are not expanded either.
    if (ops.contains(id) || granted.getOrDefault(id, Set.of()).contains(n)) return true;
    for (JavaPlugin p : plugins.values()) {
      for (Map.Entry<String, Object> e : p.getDescription().getPermissionsMap().entrySet()) {
        if (!e.getKey().equalsIgnoreCase(n)) continue;
        Object d = e.getValue() instanceof Map<?, ?> m ? m.get("default") : null;
        String v = String.valueOf(d).toLowerCase().replaceAll("[^a-z!]", "");
        return v.equals("true") || v.startsWith("!") || v.startsWith("not");
      }
    }
    return false;
  }

  private abstract class Sender implements CommandSender {
    final String name;
    Sender(String name) { this.name = name; }
    abstract String prefix();
    @Override public String getName() { return name; }
    @Override public void sendMessage(String message) { say(prefix(), message); }
    @Override public Player.Spigot spigot() {
      return new Player.Spigot() {
        @Override public void sendMessage(BaseComponent... c) { say(prefix(), legacy(c)); }
        @Override public void sendMessage(ChatMessageType type, BaseComponent... c) {
          say(type == ChatMessageType.ACTION_BAR ? "[actionbar to " + name + "] " : prefix(), legacy(c));
        }
      };
    }
  }

  private final class Console extends Sender implements ConsoleCommandSender {
    Console() { super("CONSOLE"); }
    @Override String prefix() { return ""; }
    /**
     * Always true here; in Bukkit the console counts as an op, so it lacks nodes whose default is
     * false or not op.
     */
    @Override public boolean hasPermission(String node) { return true; }
  }

  private final class SPlayer extends Sender implements Player {
    final UUID id;
    final String[] items = new String[36];
    final int[] counts = new int[36];
    SPlayer(String name, UUID id) { super(name); this.id = id; }
    @Override String prefix() { return "[to " + name + "] "; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return online.contains(this); }
    @Override public boolean isBanned() { return banned.contains(id); }
    @Override public boolean hasPermission(String node) { return permitted(id, node); }
    /**
     * Every player is always in one world named world; there are no other worlds.
     */
    @Override public World getWorld() { return () -> "world"; }
    @Override public PlayerInventory getInventory() { return () -> Arrays.asList(items).indexOf(null); }
    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
      say("[title to " + name + "] ", Objects.toString(title, "") + " | " + Objects.toString(subtitle, ""));
    }
  }

  private record Offline(StandInServer server, UUID getUniqueId, String getName) implements OfflinePlayer {
    @Override public boolean isOnline() { return server.online.stream().anyMatch(p -> p.id.equals(getUniqueId)); }
    @Override public boolean isBanned() { return server.banned.contains(getUniqueId); }
  }


  @Override public String getName() { return "StandIn"; }
  @Override public String getVersion() { return "standin-1.0.0 (MC: 1.20.4)"; }
  @Override public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
  @Override public boolean getOnlineMode() { return false; }
  /**
   * A snapshot; Bukkit returns a live unmodifiable view that follows joins and quits.
   */
  @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
  @Override public PluginManager getPluginManager() { return this; }
  @Override public BukkitScheduler getScheduler() { return this; }
  @Override public ConsoleCommandSender getConsoleSender() { return console; }
  @Override public Server.Spigot spigot() { return spigot; }

  @Override
  public Player getPlayer(String name) {
    SPlayer p = exact(name);
    return p != null ? p : online.stream().filter(s -> s.name.toLowerCase().startsWith(name.toLowerCase()))
        .min(Comparator.comparingInt(s -> s.name.length())).orElse(null);
  }

  @Override
  public OfflinePlayer getOfflinePlayer(UUID id) {
    OfflinePlayer p = online.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    return p != null ? p : new Offline(this, id, known.get(id));
  }

  @Override
  public OfflinePlayer getOfflinePlayer(String name) {
    UUID id = idOf(name);
    return exact(name) != null ? exact(name) : new Offline(this, id, known.getOrDefault(id, name));
  }


  @Override
  public void registerEvents(Listener listener, Plugin plugin) {
    // Nothing checks that the plug-in is enabled; Bukkit throws IllegalPluginAccessException when
    // a disabled plug-in registers a listener.
    for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
          m.setAccessible(true);
          hooks.add(new Hook(plugin, listener, m));
        }
      }
    }
  }

  @Override public Plugin getPlugin(String name) { return plugins.get(name); }

  private void fire(Event event) {
    // Handlers run in registration order; Bukkit sorts them by EventPriority, which this
    // EventHandler does not have.
    for (Hook h : hooks) {
      if (!h.plugin.isEnabled() || !h.method.getParameterTypes()[0].isInstance(event)) continue;
      try {
        h.method.invoke(h.listener, event);
      } catch (Throwable t) {
        LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getDescription().getFullName(),
            t instanceof InvocationTargetException i ? i.getCause() : t);
      }
    }
  }


  /**
   * Runs as soon as the main thread is free, not on the next server tick as in Bukkit.
   */
  @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, main); }
  @Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, async); }

  @Override
  public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
    checkEnabled(plugin);
    return main.submit(task);
  }

  private static void checkEnabled(Plugin plugin) {
    // Bukkit throws IllegalPluginAccessException with this message; this throws
    // IllegalStateException instead.
    if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
  }

  private BukkitTask schedule(Plugin plugin, Runnable task, ExecutorService executor) {
    checkEnabled(plugin);
    executor.execute(() -> {
      try {
        task.run();
      } catch (Throwable t) {
        LOG.log(Level.WARNING, "A task of " + plugin.getName() + " generated an exception", t);
      }
    });
    return new BukkitTask() {};
  }
}
