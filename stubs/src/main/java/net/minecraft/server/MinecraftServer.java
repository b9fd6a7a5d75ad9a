// Stand-in for Minecraft's MinecraftServer: levels by dimension key (built from the class path's data files),
// the player list, the tick loop with Forge's tick events, a task queue, game rules, difficulty and saving.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    @Nullable
    private final File worldFolder;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private volatile Thread serverThread;
    private volatile boolean running = true;

    /**
     * Builds the overworld, the nether, the end and every data-pack dimension (data/NS/dimension/PATH.json
     * on the class path), and the damage type registry (data/NS/damage_type/PATH.json). Saved data goes
     * under worldFolder, or stays in memory when it is null. The building thread is the server thread.
     */
    public MinecraftServer(@Nullable File worldFolder) {
        this.worldFolder = worldFolder;
        this.serverThread = Thread.currentThread();
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        for (Map.Entry<ResourceLocation, String> e : readData("damage_type").entrySet()) {
            Map<String, Object> json = Json.object(e.getValue());
            String msgId = String.valueOf(json.getOrDefault("message_id", e.getKey().m_135815_()));
            float exhaustion = json.get("exhaustion") instanceof Number n ? n.floatValue() : 0.0F;
            damageTypes.m_255290_(ResourceKey.m_135785_(Registries.f_268580_, e.getKey()), new DamageType(msgId, exhaustion));
        }
        MappedRegistry<Level> dimensions = new MappedRegistry<>(Registries.f_256858_);
        createLevel(dimensions, Level.f_46428_, -64, 384);
        createLevel(dimensions, Level.f_46429_, 0, 256);
        createLevel(dimensions, Level.f_46430_, 0, 256);
        Map<ResourceLocation, String> types = readData("dimension_type");
        for (Map.Entry<ResourceLocation, String> e : readData("dimension").entrySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, e.getKey());
            if (levels.containsKey(key)) continue;
            Map<String, Object> dimension = Json.object(e.getValue());
            Object type = dimension.get("type");
            Map<String, Object> typeJson = type instanceof Map<?, ?> m ? castMap(m)
                    : type instanceof String s && types.containsKey(new ResourceLocation(s)) ? Json.object(types.get(new ResourceLocation(s)))
                    : Map.of();
            int minY = typeJson.get("min_y") instanceof Number n ? n.intValue() : 0;
            int height = typeJson.get("height") instanceof Number n ? n.intValue() : 256;
            createLevel(dimensions, key, minY, height, layers(dimension.get("generator")));
        }
        List<Registry<?>> registries = new ArrayList<>();
        registries.add(damageTypes);
        registries.add(dimensions);
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
        this.playerList = new PlayerList(this);
    }

    /**
     * A flat generator's layers, one block state per height from the bottom (an empty list makes a void
     * level); null, for the default floor, for any other generator.
     */
    @Nullable
    private static List<BlockState> layers(Object generator) {
        if (generator instanceof Map<?, ?> g && g.get("settings") instanceof Map<?, ?> settings
                && settings.get("layers") instanceof List<?> layers) {
            List<BlockState> states = new ArrayList<>();
            for (Object layer : layers) {
                Map<?, ?> l = (Map<?, ?>) layer;
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(String.valueOf(l.get("block"))));
                if (block == null) throw new IllegalStateException("Unknown block in a flat layer: " + l.get("block"));
                int height = l.get("height") instanceof Number n ? n.intValue() : 1;
                for (int i = 0; i < height; i++) states.add(block.m_49966_());
            }
            return states;
        }
        return null;
    }

    private void createLevel(MappedRegistry<Level> dimensions, ResourceKey<Level> key, int minY, int height) {
        createLevel(dimensions, key, minY, height, null);
    }

    private void createLevel(MappedRegistry<Level> dimensions, ResourceKey<Level> key, int minY, int height, @Nullable List<BlockState> layers) {
        File data = null;
        if (worldFolder != null) {
            data = key == Level.f_46428_ ? new File(worldFolder, "data")
                    : new File(worldFolder, "dimensions/" + key.m_135782_().m_135827_() + "/" + key.m_135782_().m_135815_() + "/data");
        }
        ServerLevel level = new ServerLevel(this, key, minY, height, data, layers);
        levels.put(key, level);
        dimensions.m_255290_(key, level);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Map<?, ?> m) { return (Map<String, Object>) m; }

    // ---- levels, players, registries ----

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return Collections.unmodifiableCollection(levels.values()); }

    /** levelKeys */
    public java.util.Set<ResourceKey<Level>> m_129784_() { return Collections.unmodifiableSet(levels.keySet()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }

    /** registryAccess */
    public RegistryAccess m_206579_() { return registryAccess; }

    /** getGameRules */
    public GameRules m_129900_() { return gameRules; }

    /** setDifficulty */
    public void m_129827_(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }

    /** The world's difficulty (the game keeps it in its world data). */
    public Difficulty getDifficulty() { return difficulty; }

    /** isDedicatedServer */
    public boolean m_6982_() { return false; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }
    public int getTickCount() { return m_129921_(); }

    /** isRunning */
    public boolean m_129918_() { return running; }

    // ---- tasks ----

    /** isSameThread */
    public boolean m_18695_() { return Thread.currentThread() == serverThread; }

    /** Makes the calling thread the server thread (the host calls this from its server thread). */
    public void setServerThread(Thread thread) { this.serverThread = thread; }

    /** execute: runs at once on the server thread, else queued for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (m_18695_()) task.run();
        else pendingTasks.add(task);
    }

    /** tell: always queued for the next tick. */
    public void m_6937_(Runnable task) { pendingTasks.add(task); }

    /** submit(Runnable) */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        // The task is queued even when submit is called on the server thread; Minecraft's submit
        // runs it at once there and returns a future that is already complete.
        pendingTasks.add(() -> {
            try { task.run(); f.complete(null); } catch (Throwable t) { f.completeExceptionally(t); }
        });
        return f;
    }

    /** submit(Supplier) */
    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        CompletableFuture<V> f = new CompletableFuture<>();
        // As in submit(Runnable), the supplier is always queued here, where Minecraft calls it at
        // once on the server thread and returns a completed future.
        pendingTasks.add(() -> {
            try { f.complete(task.get()); } catch (Throwable t) { f.completeExceptionally(t); }
        });
        return f;
    }

    /** runAllTasks */
    public void m_18699_() {
        Runnable r;
        while ((r = pendingTasks.poll()) != null) r.run();
    }

    // ---- ticking and saving ----

    /** tickServer: queued tasks, ServerTickEvent START, every level between its LevelTickEvents, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier haveTime) {
        ++tickCount;
        m_18699_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        m_5703_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
        if (tickCount % 6000 == 0) m_129885_(true, false, false);
    }

    /** tickChildren */
    public void m_5703_(BooleanSupplier haveTime) {
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
    }

    /** saveAllChunks: here the saved data of every level. */
    public boolean m_129885_(boolean suppressLog, boolean flush, boolean forced) {
        // The three flags are ignored, and only each level's saved data and entities file are
        // written; Minecraft's saveAllChunks also writes the chunks and the world's level data.
        for (ServerLevel level : levels.values()) level.saveData();
        return true;
    }

    /** halt */
    public void m_7570_(boolean waitForStop) {
        // waitForStop is ignored and everything is saved at once here; Minecraft's halt only
        // clears the running flag and, when asked to wait, joins the server thread, leaving the
        // save to the server's own shutdown.
        running = false;
        m_129885_(true, true, true);
    }

    // ---- data files on the class path ----

    /** Every data/NS/KIND/PATH.json on the class path, by NS:PATH, as text. */
    private static Map<ResourceLocation, String> readData(String kind) {
        Map<ResourceLocation, String> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            String rel = base.relativize(p).toString().replace(File.separatorChar, '/');
                            addEntry(out, kind, rel, () -> Files.readString(p, StandardCharsets.UTF_8));
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (!entry.getName().startsWith("data/")) continue;
                            addEntry(out, kind, entry.getName().substring(5), () -> {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                                }
                            });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private interface Reader {
        String read() throws IOException;
    }

    private static void addEntry(Map<ResourceLocation, String> out, String kind, String rel, Reader reader) throws IOException {
        int slash = rel.indexOf('/');
        if (slash <= 0 || !rel.endsWith(".json")) return;
        String ns = rel.substring(0, slash);
        String rest = rel.substring(slash + 1);
        if (!rest.startsWith(kind + "/")) return;
        String path = rest.substring(kind.length() + 1, rest.length() - 5);
        out.putIfAbsent(new ResourceLocation(ns, path), reader.read());
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Map<String, Object> object(String text) {
            Object v = new Json(text).value();
            return v instanceof Map<?, ?> m ? castMap(m) : Map.of();
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                        default -> b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }
    }
}
