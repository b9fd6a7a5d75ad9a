// Stand-in for Minecraft's entry point: the stand-in host. It does Forge's and the game's part of
// starting a mod and no more (finds the mods and their subscribers, fires the mod-bus lifecycle,
// starts an integrated server and client with one player), then reads console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Unlike Minecraft's server Main, which starts a dedicated server from server.properties, this
 * class loads the mods itself and runs an integrated server and client with one player, driven by
 * console commands.
 */
public class Main {
    /** Classes loaded at start so that the registry entries they hold exist (as the game's bootstrap). */
    private static final String[] BOOTSTRAP = {
            "net.minecraft.world.item.Items", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.entity.EntityType", "com.Polarice3.Goety.common.entities.ModEntityType",
            "com.Polarice3.Goety.client.particles.ModParticleTypes",
            "io.redspace.ironsspellbooks.registries.MobEffectRegistry",
            "io.redspace.ironsspellbooks.registries.ItemRegistry"};

    private static Main instance;

    private final ExecutorService serverThread = Executors.newSingleThreadExecutor(
            r -> new Thread(SidedThreadGroups.SERVER, r, "Server thread"));
    private final Capture capture = new Capture(System.out);
    private final File worldDir;
    private final List<String> modIds = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private List<String> startupLines = List.of();

    private Main(File worldDir) {
        this.worldDir = worldDir;
    }

    /**
     * The only argument read is an optional world folder as the first argument, whereas
     * Minecraft's server main parses named options such as --world and --nogui.
     */
    public static void main(String[] args) throws IOException {
        Main host = start(args.length > 0 ? new File(args[0]) : null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Type a command (help lists them).");
        String line;
        while ((line = in.readLine()) != null) {
            // The loop here takes stop itself and then calls stop(), whereas the game's console
            // hands stop to its command dispatcher like any other command.
            if (line.trim().equals("stop")) break;
            host.run(line);
        }
        host.stop();
    }

    /** Starts the host once per process (the tests share it); the world folder may be null (kept in memory). */
    public static synchronized Main start(File worldDir) {
        if (instance == null) {
            Main host = new Main(worldDir);
            System.setOut(new PrintStream(host.capture, true, StandardCharsets.UTF_8));
            host.startupLines = host.call(() -> {
                host.capture.begin();
                host.boot();
                return host.capture.end();
            });
            instance = host;
        }
        return instance;
    }

    /** Runs one console command on the server thread and returns what it printed. */
    public List<String> run(String command) {
        return call(() -> {
            capture.begin();
            try {
                Snapshot before = new Snapshot();
                execute(command.trim());
                before.report();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            return capture.end();
        });
    }

    /** What the start printed. */
    public List<String> startupLines() {
        return startupLines;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Runs work on the server thread (the tests' look-ups go through here too). */
    public <T> T call(Callable<T> work) {
        try {
            return serverThread.submit(work).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public void stop() {
        call(() -> {
            savePlayer();
            ServerLifecycleHooks.handleServerStopping(server);
            server.m_7570_(false);
            ServerLifecycleHooks.handleServerStopped(server);
            return null;
        });
        serverThread.shutdown();
    }

    /** The player's file in the world folder (as the game's playerdata), or null without a world folder. */
    private File playerFile() {
        return worldDir == null ? null : new File(worldDir, "playerdata/" + player().m_20148_() + ".dat");
    }

    private void savePlayer() throws IOException {
        File file = playerFile();
        if (file == null) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        // This stub nests the player's data under Player with Dimension beside it, whereas the
        // game's playerdata file holds the player's own tag, which carries Dimension inside it.
        tag.m_128365_("Player", player.m_20240_(new CompoundTag()));
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            NbtIo.m_128941_(tag, out);
        }
    }

    private CompoundTag readPlayer() throws IOException {
        if (worldDir == null) return null;
        // The name is fixed as Player here, whereas the game derives an offline player's UUID the
        // same way but from that player's own name.
        File file = new File(worldDir, "playerdata/" + UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)) + ".dat");
        if (!file.exists()) return null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return NbtIo.m_128928_(in);
        }
    }

    // ---- start-up, in Forge's order ----

    private void boot() throws Exception {
        List<Class<?>> classes = scanClassPath();
        Map<String, Class<?>> mods = new LinkedHashMap<>();
        Set<String> subscriberMods = new LinkedHashSet<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) mods.put(mod.value(), c);
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && !sub.modid().isEmpty()) subscriberMods.add(sub.modid());
        }
        modIds.addAll(mods.keySet());
        // This stub puts goety first and then appends ids that appear only on subscribers, whereas
        // Forge orders mods by the dependencies they declare.
        modIds.sort(Comparator.comparing(id -> id.equals("goety") ? 0 : 1));
        for (String id : subscriberMods) if (!modIds.contains(id)) modIds.add(id);
        for (String name : BOOTSTRAP) Class.forName(name);

        for (String id : modIds) {
            FMLJavaModLoadingContext ctx = FMLJavaModLoadingContext.begin(id);
            if (mods.containsKey(id)) mods.get(id).getDeclaredConstructor().newInstance();
            // Subscribers are injected for Dist.CLIENT, and the client setup and key events
            // follow, even in this server entry point; a dedicated Forge server skips client-only
            // subscribers and fires FMLDedicatedServerSetupEvent instead.
            AutomaticEventSubscriber.inject(ctx, classes, Dist.CLIENT);
        }
        for (String id : modIds) RegisterEvent.fireAll(FMLJavaModLoadingContext.begin(id).getModEventBus());
        for (String id : modIds) {
            FMLJavaModLoadingContext.begin(id).getModEventBus().post(new EntityAttributeCreationEvent(ForgeHooks.getAttributesView()));
        }
        for (String id : modIds) FMLJavaModLoadingContext.begin(id).getModEventBus().post(new FMLCommonSetupEvent());
        for (String id : modIds) FMLJavaModLoadingContext.begin(id).getModEventBus().post(new FMLClientSetupEvent());
        for (String id : modIds) FMLJavaModLoadingContext.begin(id).getModEventBus().post(new RegisterKeyMappingsEvent());

        server = new MinecraftServer(worldDir);
        server.setServerThread(Thread.currentThread());
        ServerLifecycleHooks.handleServerAboutToStart(server);
        server.m_129827_(Difficulty.NORMAL, true);
        for (ServerLevel level : server.m_129785_()) level.loadEntities();
        CompoundTag saved = readPlayer();
        ServerLevel playerLevel = saved == null ? null
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))));
        player = new ServerPlayer(server, playerLevel == null ? server.m_129783_() : playerLevel, "Player");
        if (playerLevel != null) player.m_20258_(saved.m_128469_("Player"));
        else player.m_6027_(0.5D, 0.0D, 0.5D);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.hostAttach(player);
        System.out.println("Loaded mods: " + String.join(", ", modIds));
        summary();
    }

    /** Every class in the class path's folders (the game's jar scan), loaded without running it. */
    private static List<Class<?>> scanClassPath() throws IOException {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader loader = Main.class.getClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) roots.add(Paths.get(entry));
        try {
            roots.add(Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString();
                    if (!rel.endsWith(".class")) continue;
                    String name = rel.substring(0, rel.length() - 6).replace(File.separatorChar, '.');
                    try {
                        out.add(Class.forName(name, false, loader));
                    } catch (Throwable ignored) {
                        // a class that cannot be loaded carries no subscriber
                    }
                }
            }
        }
        return out;
    }

    private void summary() {
        String ns = "goety_arcane";
        System.out.println("Registered under " + ns + ": "
                + count(ForgeRegistries.BLOCKS, ns) + " blocks, " + count(ForgeRegistries.ITEMS, ns) + " items, "
                + count(ForgeRegistries.ENTITY_TYPES, ns) + " entity types, " + count(ForgeRegistries.MOB_EFFECTS, ns) + " effects, "
                + count(ForgeRegistries.MENU_TYPES, ns) + " menus, " + count(ForgeRegistries.SOUND_EVENTS, ns) + " sounds, "
                + count(ForgeRegistries.registry(Registries.f_279569_), ns) + " creative tabs");
        int living = 0, withAttributes = 0, withRenderer = 0, types = 0;
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (key == null || !key.m_135827_().equals(ns)) continue;
            types++;
            if (EntityRenderers.providers().containsKey(type)) withRenderer++;
            if (type.m_20615_(server.m_129783_()) instanceof LivingEntity) {
                living++;
                if (ForgeHooks.getAttributesView().containsKey(type)) withAttributes++;
            }
        }
        int screens = 0;
        for (var menu : ForgeRegistries.MENU_TYPES) {
            ResourceLocation key = ForgeRegistries.MENU_TYPES.getKey(menu);
            if (key != null && key.m_135827_().equals(ns) && MenuScreens.isRegistered(menu)) screens++;
        }
        System.out.println("Living types with attributes: " + withAttributes + "/" + living
                + "; entity types with a renderer: " + withRenderer + "/" + types + "; menu screens: " + screens
                + "; key mappings: " + Minecraft.m_91087_().f_91066_.keyMappings().size()
                + "; network messages: " + com.example.goety_arcane.network.ModNetwork.CHANNEL.messageCount());
    }

    private static int count(IForgeRegistry<?> registry, String ns) {
        int n = 0;
        for (Object value : registry) {
            @SuppressWarnings("unchecked")
            ResourceLocation key = ((IForgeRegistry<Object>) registry).getKey(value);
            if (key != null && key.m_135827_().equals(ns)) n++;
        }
        return n;
    }

    // ---- commands ----

    private void execute(String line) {
        if (line.isEmpty()) return;
        // Commands here are split on whitespace and chosen by their first word, whereas the game
        // parses commands through its Brigadier dispatcher, with different syntax for commands
        // such as summon, give and tp.
        String[] a = line.split("\\s+");
        ServerLevel level = player.m_284548_();
        switch (a[0]) {
            case "help" -> System.out.println("commands: tick [n], summon <id> [x y z], give <item>[{nbt}] [count], slot <0-8>, "
                    + "swap, use [ticks], useon <x y z>, hit <x y z>, mine <x y z>, tooltip, attack <entity>, interact <entity>, sneak on|off, "
                    + "list, data <entity>, inventory, effect <entity> <effect> [seconds] [amplifier], enchant <enchantment> [level], kill <entity>, "
                    + "tp <x y z> [dimension], gamerule <name> <value>, weather clear|rain|thunder, difficulty <name>, "
                    + "tab <id>, key <mapping>, screen, click <x y> [button], drag <x1 y1 x2 y2> [button], scroll <x y delta>, "
                    + "type <text>, press <keycode>, modifiers <shift> <ctrl> <alt>, close, frame, logout, login, respawn, "
                    + "reset, stop");
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "reset" -> reset();
            case "summon" -> summon(a, level);
            case "give" -> give(line.substring(line.indexOf(' ') + 1));
            case "slot" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "swap" -> {
                ItemStack main = player.m_21205_();
                player.m_21008_(InteractionHand.MAIN_HAND, player.m_21206_());
                player.m_21008_(InteractionHand.OFF_HAND, main);
            }
            case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : 0);
            case "useon" -> useOn(pos(a, 1));
            case "hit" -> {
                PlayerInteractEvent.LeftClickBlock event = ForgeHooks.onLeftClickBlock(player, pos(a, 1), Direction.UP);
                System.out.println("left click on block" + (event.isCanceled() ? " (taken by the mod)" : ""));
            }
            case "mine" -> mine(pos(a, 1));
            case "tooltip" -> {
                for (var l : player.m_21205_().m_41651_(player, net.minecraft.world.item.TooltipFlag.f_256752_)) System.out.println("  " + coloured(l));
            }
            case "attack" -> player.m_5706_(entity(a[1]));
            case "interact" -> interact(entity(a[1]));
            case "sneak" -> player.m_20260_(a[1].equals("on"));
            case "list" -> list(level);
            case "data" -> System.out.println(entity(a[1]).m_20240_(new CompoundTag()));
            case "inventory" -> inventory();
            case "effect" -> effect(a);
            case "enchant" -> enchant(a);
            case "kill" -> entity(a[1]).m_6074_();
            case "tp" -> teleport(a);
            case "gamerule" -> {
                server.m_129900_().byName(a[1]).setFrom(a[2]);
                System.out.println("game rule " + a[1] + " = " + a[2]);
            }
            case "weather" -> level.m_8606_(a[1].equals("clear") ? 6000 : 0, a[1].equals("clear") ? 0 : 6000,
                    !a[1].equals("clear"), a[1].equals("thunder"));
            case "difficulty" -> server.m_129827_(Difficulty.valueOf(a[1].toUpperCase()), true);
            case "tab" -> tab(new ResourceLocation(a[1]));
            case "key" -> {
                if (!Minecraft.hostKey(a[1])) System.out.println("no key mapping " + a[1]);
                tick(1);
            }
            case "screen" -> Minecraft.hostRenderScreen(0, 0).forEach(System.out::println);
            case "click" -> Minecraft.hostClick(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "drag" -> Minecraft.hostDrag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    Double.parseDouble(a[4]), a.length > 5 ? Integer.parseInt(a[5]) : 0);
            case "scroll" -> Minecraft.hostScroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "type" -> Minecraft.hostType(line.substring(line.indexOf(' ') + 1));
            case "press" -> Minecraft.hostPress(Integer.parseInt(a[1]));
            case "modifiers" -> Screen.hostSetModifiers(a[1].equals("on"), a[2].equals("on"), a[3].equals("on"));
            case "close" -> Minecraft.hostCloseScreen();
            case "frame" -> Minecraft.hostRenderFrame(0.0F).forEach(System.out::println);
            case "logout" -> {
                server.getPlayerList().m_11286_(player);
                Minecraft.hostLogout();
            }
            case "login" -> {
                server.getPlayerList().placeNewPlayer(player);
                Minecraft.hostAttach(player);
            }
            case "respawn" -> {
                player = server.getPlayerList().m_11236_(player, false);
                Minecraft.hostAttach(player);
            }
            default -> System.out.println("unknown command " + a[0] + " (help lists them)");
        }
    }

    /**
     * Back to a fresh start: only the player (respawned if dead), in the overworld, healed,
     * empty-handed with no curios worn, starting souls, no item cooldowns, clear weather.
     */
    private void reset() {
        Minecraft.hostCloseScreen();
        Minecraft.m_91087_().f_91066_.setCameraType(net.minecraft.client.CameraType.FIRST_PERSON);
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.allEntities()) if (!(e instanceof ServerPlayer)) e.m_146870_();
        }
        if (!player.m_6084_()) {
            player = server.getPlayerList().m_11236_(player, false);
            Minecraft.hostAttach(player);
        }
        if (player.m_284548_() != server.m_129783_()) player.teleportTo(server.m_129783_(), 0.5D, 0.0D, 0.5D, 0.0F, 0.0F);
        player.m_7678_(0.5D, 0.0D, 0.5D, 0.0F, 0.0F);
        player.m_20256_(Vec3.f_82478_);
        player.m_20260_(false);
        Screen.hostSetModifiers(false, false, false);
        for (Item item : ForgeRegistries.ITEMS) player.m_36335_().m_41527_(item);
        player.m_21219_();
        for (ItemStack worn : top.theillusivec4.curios.api.CuriosApi.getWornCurios(player)) {
            top.theillusivec4.curios.api.CuriosApi.unequip(player, worn.m_41720_());
        }
        player.m_150109_().m_6211_();
        player.m_150109_().f_35977_ = 0;
        com.Polarice3.Goety.utils.SEHelper.setSoulsAmount(player, com.Polarice3.Goety.utils.SEHelper.STARTING_SOULS);
        player.m_21153_(player.m_21233_());
        server.m_129827_(Difficulty.NORMAL, true);
        server.m_129783_().m_8606_(6000, 0, false, false);
        // The same seeds after every reset, so what follows is repeatable.
        net.minecraft.util.RandomSource.hostReseed(0L);
        for (ServerLevel level : server.m_129785_()) level.f_46441_.m_188584_(0L);
        player.m_217043_().m_188584_(0L);
        tick(1);
    }

    /** Server tick then client tick, as the integrated game runs them. */
    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.m_5705_(() -> true);
            Minecraft.hostTick();
        }
    }

    private void summon(String[] a, ServerLevel level) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
        if (type == null) throw new IllegalArgumentException("no entity type " + a[1]);
        Entity e = type.m_20615_(level);
        // Without coordinates the entity appears 3 blocks along z from the player, whereas the
        // game's summon uses the caller's own position.
        Vec3 at = a.length > 4 ? new Vec3(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]))
                : player.m_20182_().m_82520_(0.0D, 0.0D, 3.0D);
        e.m_146884_(at);
        if (e instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(BlockPos.m_274446_(at)), MobSpawnType.COMMAND, null, null);
        }
        level.m_7967_(e);
    }

    /** give <item>[{nbt}] [count], as the game's give command takes it. */
    private void give(String args) {
        int brace = args.indexOf('{');
        int split = brace >= 0 ? args.lastIndexOf('}') + 1 : args.indexOf(' ') < 0 ? args.length() : args.indexOf(' ');
        Item item = item(brace >= 0 ? args.substring(0, brace) : args.substring(0, split));
        String rest = args.substring(split).trim();
        int count = rest.isEmpty() ? 1 : Integer.parseInt(rest);
        ItemStack stack = new ItemStack(item, count);
        if (brace >= 0) stack.m_41751_(net.minecraft.nbt.TagParser.m_129359_(args.substring(brace, split)));
        // An empty main hand takes the whole stack directly, whereas the game's give adds to the
        // inventory's fitting slots and drops what does not fit.
        if (player.m_21205_().m_41619_()) player.m_21008_(InteractionHand.MAIN_HAND, stack);
        else if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        System.out.println("gave " + count + " " + ForgeRegistries.ITEMS.getKey(item));
    }

    /** A right click with the main hand, held for the given ticks, then released as the game does. */
    private void use(int ticks) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (player.m_36335_().m_41519_(player.m_21120_(hand).m_41720_())) {
            System.out.println("use: PASS (on cooldown)");
            tick(ticks);
            return;
        }
        InteractionResult cancelled = ForgeHooks.onItemRightClick(player, hand);
        if (cancelled != null) {
            System.out.println("right click taken by the mod: " + cancelled);
        } else {
            InteractionResultHolder<ItemStack> result = player.m_21120_(hand).m_41682_(player.m_9236_(), player, hand);
            player.m_21008_(hand, result.m_19095_());
            System.out.println("use: " + result.m_19089_());
        }
        // The button is held for the ticks given; an item in use ticks through the player's own tick.
        tick(ticks);
        if (player.m_6117_()) player.m_21253_();
    }

    /** A tooltip line as text, each coloured part followed by its colour in angle brackets. */
    private static String coloured(net.minecraft.network.chat.Component c) {
        StringBuilder sb = new StringBuilder(c.contentsText());
        if (c.m_7383_().m_131135_() != null && !sb.isEmpty()) sb.append('<').append(c.m_7383_().m_131135_()).append('>');
        for (net.minecraft.network.chat.Component part : c.m_7360_()) sb.append(coloured(part));
        return sb.toString();
    }

    /** Left button held on a block until it breaks (survival mining); unbreakable blocks stay. */
    private void mine(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        var state = level.m_8055_(pos);
        PlayerInteractEvent.LeftClickBlock event = ForgeHooks.onLeftClickBlock(player, pos, Direction.UP);
        if (event.isCanceled()) {
            System.out.println("left click on block taken by the mod");
        } else if (state.m_60795_()) {
            System.out.println("nothing to mine at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        } else if (state.m_60800_(level, pos) < 0.0F) {
            System.out.println(state + " does not break");
        } else {
            // The block breaks at once, whereas a survival player in the game needs a number of
            // ticks set by the block's hardness and the tool held.
            level.m_46961_(pos, true);
            System.out.println("broke " + state);
        }
    }

    private void useOn(BlockPos pos) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) {
            System.out.println("right click on block taken by the mod");
            return;
        }
        System.out.println("use on block: " + player.m_21120_(hand).m_41720_().m_6225_(new UseOnContext(player, hand, hit)));
    }

    private void interact(Entity target) {
        InteractionResult result = target.m_6096_(player, InteractionHand.MAIN_HAND);
        System.out.println("interact: " + result);
    }

    private void list(ServerLevel level) {
        System.out.println("In " + level.m_46472_().m_135782_() + " at game time " + level.m_46467_() + ":");
        for (Entity e : level.allEntities()) System.out.println("  " + describe(e));
    }

    private static String describe(Entity e) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        String s = e.m_19879_() + " " + (key != null ? key : e.getClass().getSimpleName())
                + String.format(" at %.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_());
        if (e instanceof LivingEntity le) s += String.format(" health %.1f/%.1f", le.m_21223_(), le.m_21233_());
        if (e instanceof net.minecraft.world.entity.item.ItemEntity item) {
            s += " (" + item.m_32055_().m_41613_() + " " + ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()) + ")";
        }
        return s;
    }

    private void inventory() {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (!inv.m_8020_(i).m_41619_()) {
                System.out.println("  slot " + i + (i == inv.f_35977_ ? " (held)" : "") + ": " + inv.m_8020_(i).m_41613_() + " "
                        + ForgeRegistries.ITEMS.getKey(inv.m_8020_(i).m_41720_()) + " " + inv.m_8020_(i).m_41783_());
            }
        }
        for (ItemStack worn : top.theillusivec4.curios.api.CuriosApi.getWornCurios(player)) {
            System.out.println("  worn: " + ForgeRegistries.ITEMS.getKey(worn.m_41720_()) + " " + worn.m_41783_());
        }
    }

    private void effect(String[] a) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(a[2]));
        if (effect == null) throw new IllegalArgumentException("no effect " + a[2]);
        int seconds = a.length > 3 ? Integer.parseInt(a[3]) : 30;
        int amplifier = a.length > 4 ? Integer.parseInt(a[4]) : 0;
        ((LivingEntity) entity(a[1])).m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier));
    }

    /** Enchants the held item, as the game's /enchant does for the player. */
    private void enchant(String[] a) {
        net.minecraft.world.item.enchantment.Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(a[1]));
        if (enchantment == null) throw new IllegalArgumentException("no enchantment " + a[1]);
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) throw new IllegalArgumentException("no item in hand");
        int level = a.length > 2 ? Integer.parseInt(a[2]) : 1;
        // This stub does not check whether the enchantment suits the item, clashes with the item's
        // other enchantments or exceeds its maximum level, whereas the game's /enchant refuses all
        // three cases.
        held.m_41663_(enchantment, level);
        System.out.println("enchanted " + ForgeRegistries.ITEMS.getKey(held.m_41720_()) + " with " + a[1] + " " + level);
    }

    private void teleport(String[] a) {
        ServerLevel target = a.length > 4 ? server.m_129880_(net.minecraft.resources.ResourceKey.m_135785_(
                Registries.f_256858_, new ResourceLocation(a[4]))) : player.m_284548_();
        if (target == null) throw new IllegalArgumentException("no dimension " + a[4]);
        player.teleportTo(target, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                player.m_146908_(), player.m_146909_());
    }

    private void tab(ResourceLocation id) {
        CreativeModeTab tab = ForgeRegistries.<CreativeModeTab>registry(Registries.f_279569_).getValue(id);
        if (tab == null) throw new IllegalArgumentException("no creative tab " + id);
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(true));
        System.out.println("tab " + id + " (" + tab.m_40786_().getString() + "): " + tab.m_260957_().size() + " items");
        for (ItemStack stack : tab.m_260957_()) System.out.println("  " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    private Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    /** An entity by id number, "me" for the player, or an entity type id for the nearest of that type. */
    public Entity entity(String ref) {
        if (ref.equals("me")) return player;
        if (ref.matches("\\d+")) {
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_6815_(Integer.parseInt(ref));
                if (e != null) return e;
            }
            throw new IllegalArgumentException("no entity " + ref);
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(ref));
        Entity best = null;
        for (Entity e : player.m_284548_().allEntities()) {
            if (e.m_6095_() == type && (best == null || player.m_20280_(e) < player.m_20280_(best))) best = e;
        }
        if (best == null) throw new IllegalArgumentException("no " + ref + " nearby");
        return best;
    }

    private static BlockPos pos(String[] a, int from) {
        return BlockPos.m_274561_(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    /** What a command changed that a person would see or hear: entities appearing or dying, sounds, screens opening. */
    private class Snapshot {
        private final Map<Entity, String> entities = new HashMap<>();
        private final Screen screen = Minecraft.m_91087_().f_91080_;

        Snapshot() {
            for (ServerLevel level : server.m_129785_()) for (Entity e : level.allEntities()) entities.put(e, describe(e));
        }

        void report() {
            Set<Entity> now = new LinkedHashSet<>();
            for (ServerLevel level : server.m_129785_()) for (Entity e : level.allEntities()) now.add(e);
            for (Entity e : now) if (!entities.containsKey(e)) System.out.println("+ " + describe(e));
            for (Map.Entry<Entity, String> e : entities.entrySet()) {
                if (!now.contains(e.getKey())) {
                    System.out.println("- " + e.getValue() + (e.getKey() instanceof LivingEntity le && le.m_21224_() ? " (died)" : " (removed)"));
                }
            }
            for (String sound : Minecraft.m_91087_().m_91106_().drainLog()) System.out.println("[sound] " + sound);
            Screen after = Minecraft.m_91087_().f_91080_;
            if (after != screen) System.out.println(after == null ? "screen closed" : "screen opened: " + after.getClass().getSimpleName());
        }
    }

    /** Standard output that also keeps the lines printed during a command. */
    private static final class Capture extends OutputStream {
        private final PrintStream out;
        private final StringBuilder line = new StringBuilder();
        private List<String> lines;

        Capture(PrintStream out) {
            this.out = out;
        }

        synchronized void begin() {
            lines = new ArrayList<>();
        }

        synchronized List<String> end() {
            List<String> done = lines;
            lines = null;
            return done;
        }

        @Override
        public synchronized void write(int b) {
            out.write(b);
            if (b == '\n') {
                if (lines != null) lines.add(line.toString());
                line.setLength(0);
            } else if (b != '\r') {
                line.append((char) b);
            }
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            String s = new String(b, off, len, StandardCharsets.UTF_8);
            out.print(s);
            for (char c : s.toCharArray()) {
                if (c == '\n') {
                    if (lines != null) lines.add(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        }
    }
}
