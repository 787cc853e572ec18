/*
 * Runs as a Hytale server plugin that protects placed statue blocks by owner and reworks the
 * Mystery Statue recipe, unless a jar in the mods folder declares the FenmenexStatues plugin in
 * group de.fenmenex, in which case setup logs a warning and registers nothing. Setup loads
 * config.json, placements.json and the bundled creature list, then registers entity event systems.
 * The place and break systems share the concurrent owners map, keyed by world and block position,
 * and rewrite placements.json after each change. The crafting pre-event system reads the config to
 * cancel Mystery Statue crafts. The post-event system schedules a world task that swaps one
 * crafted Mystery Statue for a random creature statue.
 */
package de.fenmenex.statuesmarble;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3i;

/**
 * FenmenexStatuesMarble - the Marble edition of FenmenexStatues.
 *
 * Because the full edition defines the same block ids, this plugin looks for
 * the full FenmenexStatues plugin (group de.fenmenex) in the mods folder and,
 * when it is present, logs a warning and stays dormant.
 *
 * Otherwise it provides:
 *   - ownership protection for placed FenmenexStatue blocks,
 *   - the Mystery Statue recipe toggle (cancelled before output),
 *   - random Mystery Statue results from the statue_creatures.txt list.
 *
 * CONFIG (config.json, auto-created)
 *   protectionEnabled   true
 *   recipeEnabled       true
 */
public class FenmenexStatuesMarble extends JavaPlugin {

    /**
     * Compared with contains on item and block ids, so any id holding this text counts as a statue
     * for protection, including the generated per-creature ids.
     */
    private static final String STATUE_ID = "FenmenexStatue";
    /**
     * Compared with equals against recipe output ids and inventory stack ids, so only this exact
     * id counts.
     */
    private static final String MYSTERY_ID = "FenmenexMysteryStatue";

    /**
     * Pretty printing only shapes the layout of the written config.json and placements.json.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced by loadConfig only when config.json parses to a non-null object; otherwise these
     * defaults stay in force.
     */
    private Config config = new Config();
    /**
     * Maps a "world:x:y:z" key to the owner's UUID string; the event handlers write to it, and
     * every change is followed by a full rewrite of placements.json.
     */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    /** creature ids a crafted Mystery Statue is randomly turned into */
    private final List<String> creatures = new ArrayList<>();

    /**
     * Gson serialises these field names as the keys of config.json.
     */
    static class Config {
        boolean protectionEnabled = true;
        boolean recipeEnabled = true;
    }

    /**
     * Wraps the map so placements.json is an object with a single owners field; loadPlacements
     * null-checks that field because the file may omit it.
     */
    static class PlacementData {
        Map<String, String> owners = new HashMap<>();
    }

    public FenmenexStatuesMarble(@Nonnull JavaPluginInit init) {
        super(init);
    }

    /**
     * The dormancy check must come first so nothing is loaded or registered, and loadConfig must
     * precede registration because protectionEnabled decides which systems exist.
     */
    @Override
    protected void setup() {
        // both editions define the same block ids; stay dormant if the full one is present
        if (fullEditionInstalled()) {
            this.getLogger().atWarning().log(
                    "FenmenexStatuesMarble: the FULL FenmenexStatues plugin is installed too. "
                    + "Both define the same block ids - remove one of them! "
                    + "The Marble edition stays dormant this boot.");
            return;
        }

        loadConfig();
        loadPlacements();
        loadCreatures();

        // The flag is read only here, so switching protection in config.json takes effect on the
        // next setup.
        if (config.protectionEnabled) {
            this.getEntityStoreRegistry().registerSystem(new StatuePlaceBlockSystem());
            this.getEntityStoreRegistry().registerSystem(new StatueBreakBlockSystem());
        }
        // Both crafting systems are registered whatever the config says; the toggle system checks
        // recipeEnabled on each event instead.
        this.getEntityStoreRegistry().registerSystem(new MysteryRecipeToggleSystem());
        this.getEntityStoreRegistry().registerSystem(new MysteryStatueCraftSystem());
    }

    @Override
    protected void start() {
    }

    @Override
    protected void shutdown() {
    }

    /**
     * An existing file that parses to a non-null object replaces the defaults; a missing file is
     * created from the defaults. An existing file is never rewritten, so keys absent from it are
     * not added. Any read or parse failure is swallowed and the defaults stay.
     */
    private void loadConfig() {
        try {
            Path p = this.getDataDirectory().resolve("config.json");
            if (Files.exists(p)) {
                Config c = gson.fromJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8), Config.class);
                if (c != null) {
                    this.config = c;
                }
            } else {
                Files.createDirectories(this.getDataDirectory());
                Files.write(p, gson.toJson(this.config).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the bundled resource one creature id per line, trimmed, with blank lines skipped. A
     * missing resource leaves the list empty, so randomStatueId returns null and Mystery crafts
     * keep their fixed output. On a failure mid-read, the lines already read are kept.
     */
    private void loadCreatures() {
        try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("statue_creatures.txt")) {
            if (in == null) {
                return;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    this.creatures.add(line);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For example, world "w" and position (10, 64, -3) give "w:10:64:-3"; the break handler must
     * build the key the same way to find the owner.
     */
    private String key(@Nonnull String world, int x, int y, int z) {
        return world + ":" + x + ":" + y + ":" + z;
    }

    /** Detects the full edition by the manifest of a plugin jar in the mods folder. */
    private boolean fullEditionInstalled() {
        // "mods" is resolved against the working directory; if it cannot be listed, the method
        // returns false and the plugin runs. Each jar is opened separately, and a jar that fails
        // to open or parse is skipped.
        try (Stream<Path> jars = Files.list(Path.of("mods"))) {
            for (Path jar : jars
                    .filter(p -> p.toString().endsWith(".jar"))
                    .toList()) {
                try (ZipFile zf = new ZipFile(jar.toFile())) {
                    ZipEntry e = zf.getEntry("manifest.json");
                    if (e == null) {
                        continue;
                    }
                    // Both Name and Group must match exactly; a manifest with only one of them
                    // matching does not count.
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(zf.getInputStream(e), StandardCharsets.UTF_8)).getAsJsonObject();
                    if (o.has("Name") && "FenmenexStatues".equals(o.get("Name").getAsString())
                            && o.has("Group") && "de.fenmenex".equals(o.get("Group").getAsString())) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Merges saved entries into owners. A missing or unreadable file leaves the map empty, and the
     * break handler then lets anyone break those earlier statues, because their positions have no
     * owner.
     */
    private void loadPlacements() {
        try {
            Path p = this.getDataDirectory().resolve("placements.json");
            if (!Files.exists(p)) {
                return;
            }
            PlacementData pd = gson.fromJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8), PlacementData.class);
            if (pd != null && pd.owners != null) {
                owners.putAll(pd.owners);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies a snapshot of the live map and rewrites the whole file on every place or break. Write
     * failures are ignored, so the in-memory map and the file can differ until the next successful
     * save.
     */
    private void savePlacements() {
        try {
            Files.createDirectories(this.getDataDirectory());
            PlacementData pd = new PlacementData();
            pd.owners.putAll(owners);
            Files.write(this.getDataDirectory().resolve("placements.json"),
                    gson.toJson(pd).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    /**
     * Holding the "*" permission is treated as operator; any exception counts as not operator, so
     * the break is refused.
     */
    private boolean isOp(@Nonnull UUID playerUuid) {
        try {
            return PermissionsModule.get().hasPermission(playerUuid, "*");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns null when no creatures were loaded; the craft system then leaves the inventory
     * untouched.
     */
    @Nullable
    private String randomStatueId() {
        if (creatures.isEmpty()) {
            return null;
        }
        // Uniform pick, e.g. creature "Cow" gives "FenmenexStatue_Cow_Marble".
        String c = creatures.get(ThreadLocalRandom.current().nextInt(creatures.size()));
        return "FenmenexStatue_" + c + "_Marble";
    }

    // ----------------------------------------------------------------- protection

    public class StatuePlaceBlockSystem extends EntityEventSystem<EntityStore, PlaceBlockEvent> {
        public StatuePlaceBlockSystem() {
            super(PlaceBlockEvent.class);
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull PlaceBlockEvent event) {
            // Only the item in hand decides ownership, so the placed block's own type is not
            // checked here.
            ItemStack is = event.getItemInHand();
            // Any item id containing "FenmenexStatue" counts, which covers the random
            // "FenmenexStatue_<creature>_Marble" results.
            if (is == null || is.getItemId() == null || !is.getItemId().contains(STATUE_ID)) {
                return;
            }
            // The world name is part of the key, so the same coordinates in two worlds are tracked
            // separately.
            World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }
            // Placements by entities without a PlayerRef record no owner, so those blocks stay
            // breakable by anyone.
            PlayerRef pr = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            if (pr == null || pr.getUuid() == null) {
                return;
            }
            Vector3i t = event.getTargetBlock();
            // Overwrites any earlier entry at that position, so the latest placer becomes the
            // owner.
            owners.put(key(world.getName(), t.x(), t.y(), t.z()), pr.getUuid().toString());
            savePlacements();
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }
    }

    public class StatueBreakBlockSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {
        public StatueBreakBlockSystem() {
            super(BreakBlockEvent.class);
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull BreakBlockEvent event) {
            // Matches on the block type id, whereas placement matched on the item id, so
            // protection holds only when both ids contain the statue text.
            BlockType bt = event.getBlockType();
            if (bt == null || bt.getId() == null || !bt.getId().contains(STATUE_ID)) {
                return;
            }
            World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }
            Vector3i t = event.getTargetBlock();
            String k = key(world.getName(), t.x(), t.y(), t.z());
            // Positions never recorded are unprotected and break normally.
            String owner = owners.get(k);
            if (owner == null) {
                return;
            }
            PlayerRef pr = archetypeChunk.getComponent(index, PlayerRef.getComponentType());
            // An entity without a PlayerRef gets a null requester and so falls through to the
            // cancel below.
            UUID req = pr != null ? pr.getUuid() : null;
            // An owner or operator breaks freely; the entry is removed and saved so the position
            // no longer has an owner.
            if (req != null && (req.toString().equals(owner) || isOp(req))) {
                owners.remove(k);
                savePlacements();
                return;
            }
            // Everyone else is refused; only a requester with a PlayerRef is told why.
            event.setCancelled(true);
            if (pr != null) {
                pr.sendMessage(Message.raw("This statue belongs to someone else - only the owner or an operator can break it."));
            }
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }
    }

    // ----------------------------------------------------------------- crafting

    /** Mystery Statue recipe toggle - server-side cancel-before-output. */
    public class MysteryRecipeToggleSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Pre> {
        public MysteryRecipeToggleSystem() {
            super(CraftRecipeEvent.Pre.class);
        }

        /**
         * Runs before the craft produces output. With recipeEnabled true it returns at once;
         * otherwise any output whose id equals the Mystery id cancels the craft. Exceptions are
         * swallowed, so a failure here lets the craft go ahead.
         */
        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull CraftRecipeEvent.Pre event) {
            try {
                if (config.recipeEnabled) {
                    return;
                }
                CraftingRecipe cr = event.getCraftedRecipe();
                if (cr == null) {
                    return;
                }
                MaterialQuantity[] outs = cr.getOutputs();
                if (outs == null) {
                    return;
                }
                for (MaterialQuantity out : outs) {
                    if (out != null && MYSTERY_ID.equals(out.getItemId())) {
                        event.setCancelled(true);
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }
    }

    /** Mystery Statue crafted: swap the fixed output for one random creature statue. */
    public class MysteryStatueCraftSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Post> {
        public MysteryStatueCraftSystem() {
            super(CraftRecipeEvent.Post.class);
        }

        /**
         * Runs after the craft and acts only when some recipe output is exactly the Mystery id.
         * For example, a recipe with outputs [Wood, FenmenexMysteryStatue] qualifies, while one
         * producing only FenmenexStatue_Cow_Marble does not.
         */
        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                           @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                           @Nonnull CraftRecipeEvent.Post event) {
            try {
                CraftingRecipe cr = event.getCraftedRecipe();
                if (cr == null) {
                    return;
                }
                MaterialQuantity[] outs = cr.getOutputs();
                if (outs == null) {
                    return;
                }
                boolean isMystery = false;
                for (MaterialQuantity out : outs) {
                    if (out != null && MYSTERY_ID.equals(out.getItemId())) {
                        isMystery = true;
                        break;
                    }
                }
                if (!isMystery) {
                    return;
                }
                // The Player component supplies the inventory; crafts by entities without one are
                // left unchanged.
                Player player = archetypeChunk.getComponent(index, Player.getComponentType());
                if (player == null) {
                    return;
                }
                // The random id is picked here, before scheduling, so the deferred task only moves
                // items.
                String statueId = randomStatueId();
                if (statueId == null) {
                    return;
                }
                World world = store.getExternalData().getWorld();
                if (world == null) {
                    return;
                }
                // The inventory change is queued with world.execute and runs later on the world,
                // using the captured player. If neither the hotbar nor the storage still holds a
                // Mystery Statue by then, nothing is swapped.
                world.execute(() -> {
                    try {
                        Inventory inv = player.getInventory();
                        if (inv == null) {
                            return;
                        }
                        // Hotbar is searched before storage, and exactly one Mystery Statue is
                        // taken per craft; the random statue goes where that one was found.
                        if (removeFirstStack(inv.getHotbar(), MYSTERY_ID, 1)) {
                            inv.getHotbar().addItemStack(new ItemStack(statueId, 1));
                        } else if (removeFirstStack(inv.getStorage(), MYSTERY_ID, 1)) {
                            inv.getStorage().addItemStack(new ItemStack(statueId, 1));
                        }
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception ignored) {
            }
        }

        /**
         * Scans slots 0 to capacity-1 and removes count items from the first stack whose id
         * matches exactly. It returns true as soon as a matching slot is found, and false for a
         * null container or when no slot matches.
         */
        private boolean removeFirstStack(ItemContainer container, String itemId, int count) {
            if (container == null) {
                return false;
            }
            // Capacity and slot index are shorts, matching the container's slot API.
            short cap = container.getCapacity();
            for (short slot = 0; slot < cap; slot++) {
                ItemStack st = container.getItemStack(slot);
                if (st != null && itemId.equals(st.getItemId())) {
                    container.removeItemStackFromSlot(slot, count);
                    return true;
                }
            }
            return false;
        }

        @Nullable
        @Override
        public Query<EntityStore> getQuery() {
            return Archetype.empty();
        }

        @Nonnull
        @Override
        public Set<Dependency<EntityStore>> getDependencies() {
            return RootDependency.lastSet();
        }
    }
}
