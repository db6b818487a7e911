// Stand-in for the game server that Forge runs in: builds a world from a script, loads the mod as
// Forge does, and carries out the script's directives, one a line.
package standin;

import com.belnerio.roomclimate.RoomClimateMod;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class Server {
    private static final Set<String> WORLD_DIRECTIVES = Set.of("dimension", "biome", "time", "weather", "mods", "tag", "set", "fill", "player", "mob", "config");

    /**
     * The game constructs each mod once; later servers of the same process reuse it.
     */
    private static RoomClimateMod mod;

    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Set<String> mods = new HashSet<>(Set.of(RoomClimateMod.MOD_ID));
    private final Map<TagKey<Block>, Set<Block>> tags = new HashMap<>();
    private ResourceKey<Level> dimension = Level.f_46428_;
    private Path configFile;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private boolean running;

    public Server(PrintStream out) {
        this.out = out;
    }

    /**
     * Runs the script files named, then standard input, and stops the server at its end.
     */
    public static void main(String[] args) throws IOException {
        Server server = new Server(System.out);
        for (String file : args) {
            try (Reader reader = Files.newBufferedReader(Path.of(file))) {
                server.run(reader);
            }
        }
        server.run(new InputStreamReader(System.in));
        server.stop();
    }

    public void run(Reader script) throws IOException {
        BufferedReader reader = new BufferedReader(script);
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            execute(line);
        }
    }

    /**
     * One directive. A world directive builds the world; any other starts the server first. A
     * directive that fails prints why and the server goes on.
     */
    public void execute(String line) {
        int comment = line.indexOf('#');
        String directive = (comment < 0 ? line : line.substring(0, comment)).trim();
        if (directive.isEmpty()) {
            return;
        }
        String[] words = directive.split("\\s+");
        try {
            if (!running && !WORLD_DIRECTIVES.contains(words[0])) {
                start();
            }
            if (words[0].startsWith("/")) {
                command(null, directive.substring(1));
                return;
            }
            switch (words[0]) {
                case "dimension" -> setDimension(ResourceLocation.parse(words[1]));
                case "biome" -> world().setBiome(Float.parseFloat(words[1]));
                case "time" -> world().setDayTime(Long.parseLong(words[1]));
                case "weather" -> world().setWeather(!words[1].equals("clear"), words[1].equals("thunder"));
                case "mods" -> mods.addAll(Arrays.asList(words).subList(1, words.length));
                case "tag" -> tag(words);
                case "set" -> place(pos(words, 1), pos(words, 1), words, 4);
                case "fill" -> place(pos(words, 1), pos(words, 4), words, 7);
                case "player" -> addPlayer(words);
                case "mob" -> world().entities().add(new LivingEntity(world(), "Mob", vec(words, 3), Float.parseFloat(words[1]), Float.parseFloat(words[2])));
                case "config" -> config(Path.of(words[1]));
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "as" -> command(player(words[1]), directive.substring(directive.indexOf('/') + 1));
                case "effects" -> effects(player(words[1]));
                case "block" -> out.println(pos(words, 1) + ": " + world().m_8055_(pos(words, 1)));
                case "logout" -> logout(player(words[1]));
                case "travel" -> travel(player(words[1]), Level.dimension(ResourceLocation.parse(words[2])));
                case "stop" -> stop();
                default -> out.println("Unknown directive: " + directive);
            }
        } catch (RuntimeException exception) {
            out.println("Error in '" + directive + "': " + exception);
        }
    }

    /**
     * The level the script builds; it comes into being at its first use.
     */
    public ServerLevel world() {
        return levels.computeIfAbsent(dimension, ServerLevel::new);
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    private void setDimension(ResourceLocation id) {
        if (levels.containsKey(dimension)) {
            throw new IllegalStateException("dimension must come before the world is built");
        }
        dimension = Level.dimension(id);
    }

    /**
     * As Forge and the game start: the mod is constructed, its server config is loaded and
     * announced, and the commands are registered.
     */
    private void start() {
        // The mod is built at the first start and no lifecycle events such as ServerStartingEvent
        // are posted, whereas Forge builds mods at launch and posts those events as the server
        // starts.
        if (mod == null) {
            mod = new RoomClimateMod();
        }
        // The loaded mods come from the script's mods directives at each start, whereas Forge's
        // mod list is fixed when the game launches.
        ModList.get().setLoaded(mods);
        if (mods.contains(ColdSweat.MOD_ID)) {
            ColdSweat.load();
        }
        Block.bindTags(tags);
        loadConfig(ModConfigEvent.Loading::new);
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        running = true;
    }

    public void stop() {
        if (running) {
            running = false;
            // Only ServerStoppedEvent is posted; Forge posts ServerStoppingEvent before it.
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        }
    }

    private void config(Path file) {
        configFile = file;
        // Here a config directive while running triggers the reload; Forge's file watcher posts
        // Reloading when the server config file changes on disk.
        if (running) {
            loadConfig(ModConfigEvent.Reloading::new);
        }
    }

    /**
     * The server config file (or none, so every value takes its default) goes to each server
     * config the mod registered, and the event tells the mod.
     */
    private void loadConfig(Function<ModConfig, ModConfigEvent> event) {
        CommentedConfig data = TomlFormat.newConfig();
        if (configFile != null) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                data = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException exception) {
                throw new IllegalArgumentException("Cannot read " + configFile + ": " + exception);
            }
        }
        for (ModConfig config : ModLoadingContext.get().configs()) {
            if (config.getType() == ModConfig.Type.SERVER) {
                config.getSpec().acceptConfig(data);
                FMLJavaModLoadingContext.get().getModEventBus().post(event.apply(config));
            }
        }
    }

    private void tag(String[] words) {
        Set<Block> blocks = tags.computeIfAbsent(TagKey.m_203882_(Registries.f_256747_, ResourceLocation.parse(words[1])), tag -> new HashSet<>());
        for (String id : Arrays.asList(words).subList(2, words.length)) {
            blocks.add(Block.byId(ResourceLocation.parse(id)));
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static Vec3 vec(String[] words, int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    /**
     * Places the block given at words[from], with its options after it, in every cell of the box.
     */
    private void place(BlockPos corner, BlockPos other, String[] words, int from) {
        String spec = words[from];
        int bracket = spec.indexOf('[');
        ResourceLocation id = ResourceLocation.parse(bracket < 0 ? spec : spec.substring(0, bracket));
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        if (bracket >= 0) {
            for (String pair : spec.substring(bracket + 1, spec.lastIndexOf(']')).split(",")) {
                String[] nameValue = pair.split("=", 2);
                String value = nameValue[1];
                if (value.equals("true") || value.equals("false")) {
                    values.put(new BooleanProperty(nameValue[0]), Boolean.valueOf(value));
                } else if (value.matches("-?\\d+")) {
                    values.put(new Property<>(nameValue[0], Integer.class), Integer.valueOf(value));
                } else {
                    values.put(new Property<>(nameValue[0], Property.Word.class), new Property.Word(value));
                }
            }
        }
        int light = 0;
        boolean passable = false;
        Double heat = null;
        for (String option : Arrays.asList(words).subList(from + 1, words.length)) {
            if (option.startsWith("light=")) {
                light = Integer.parseInt(option.substring(6));
            } else if (option.equals("passable")) {
                passable = true;
            } else if (option.startsWith("heat=")) {
                heat = Double.parseDouble(option.substring(5));
            } else {
                throw new IllegalArgumentException("Unknown option " + option);
            }
        }
        BlockState state = new BlockState(Block.byId(id), values, light, passable);
        boolean heatBlock = heat != null && mods.contains(PneumaticCraft.MOD_ID) && PneumaticCraft.isHeatBlock(id);
        ServerLevel level = world();
        for (int x = Math.min(corner.m_123341_(), other.m_123341_()); x <= Math.max(corner.m_123341_(), other.m_123341_()); x++) {
            for (int y = Math.min(corner.m_123342_(), other.m_123342_()); y <= Math.max(corner.m_123342_(), other.m_123342_()); y++) {
                for (int z = Math.min(corner.m_123343_(), other.m_123343_()); z <= Math.max(corner.m_123343_(), other.m_123343_()); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    level.m_46597_(pos, state);
                    if (heatBlock) {
                        level.setBlockEntity(pos, new PneumaticCraft.HeatBlockEntity(heat));
                    }
                }
            }
        }
    }

    private void addPlayer(String[] words) {
        List<ItemStack> armor = new ArrayList<>();
        boolean operator = false;
        for (String word : Arrays.asList(words).subList(5, words.length)) {
            if (word.equals("op")) {
                operator = true;
            } else {
                armor.add(new ItemStack(ForgeRegistries.ITEMS.register(ResourceLocation.parse(word), Item::new)));
            }
        }
        ServerPlayer player = new ServerPlayer(world(), words[1], vec(words, 2), armor, operator, out::println);
        players.put(words[1], player);
        world().entities().add(player);
    }

    /**
     * Each tick raises the times of every level, then ticks every player between its START and
     * END events.
     */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            levels.values().forEach(Level::tickTime);
            for (ServerPlayer player : List.copyOf(players.values())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.tickEffects();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
    }

    /**
     * The console runs with permission 4 and no entity; a player with 4 when an operator, else 0.
     */
    private void command(ServerPlayer player, String command) {
        // Operators always get 4 here; the game gives each operator the level stored for it.
        int permission = player == null || player.isOperator() ? 4 : 0;
        CommandSourceStack source = new CommandSourceStack(player, permission, players::get, out::println);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            out.println("Command failed: " + exception.getMessage());
        }
    }

    private void effects(ServerPlayer player) {
        String name = player.m_7755_().getString();
        player.effects().forEach(effect -> out.println(name + " effect " + effect.effect() + " amplifier " + effect.amplifier() + " for " + effect.duration() + " ticks"));
        for (AttributeInstance attribute : player.attributes()) {
            attribute.modifiers().forEach(modifier -> out.println(name + " modifier on " + ForgeRegistries.ATTRIBUTES.getKey(attribute.attribute()) + ": " + modifier));
        }
        if (player.effects().isEmpty() && player.attributes().stream().allMatch(attribute -> attribute.modifiers().isEmpty())) {
            out.println(name + " has no effects or modifiers");
        }
    }

    private void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player.m_7755_().getString());
        player.m_284548_().entities().remove(player);
    }

    /**
     * Into the level of that dimension, made empty at the first visit, at the same coordinates.
     */
    private void travel(ServerPlayer player, ResourceKey<Level> destination) {
        // A dimension not yet visited gets a new empty level here, whereas the game creates the
        // levels of its dimensions when the server starts.
        player.changeLevel(levels.computeIfAbsent(destination, ServerLevel::new));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }
}
