// Stand-in for the Hytale server (not its code): the host that loads the plugin.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.EntityEventSystem;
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
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import org.joml.Vector3i;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads the plugin that manifest.json on the class path names, with its data directory under mods/,
 * then plays each line of input as one player's action in one world and prints what came of it.
 */
public class StandInServer {

    private static final Path WORLD_FILE = Path.of("world.txt");

    private final PrintStream out;
    private final World world = new World("world");
    private final Store<EntityStore> store = new Store<>(new EntityStore(world));
    /** each player's entity, made of its PlayerRef and Player, alone in its chunk at index 0 */
    private final Map<String, ArchetypeChunk<EntityStore>> players = new HashMap<>();
    /** the block ids standing in the world, kept in world.txt across restarts */
    private final Map<Vector3i, String> blocks = new HashMap<>();
    private final JavaPlugin plugin;

    public StandInServer(PrintStream out) throws Exception {
        this.out = out;
        new PermissionsModule();
        if (Files.exists(WORLD_FILE)) {
            for (String line : Files.readAllLines(WORLD_FILE)) {
                String[] block = line.split(" ");
                blocks.put(at(block, 0), block[3]);
            }
        }
        JsonObject manifest;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("manifest.json")) {
            manifest = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String name = manifest.get("Group").getAsString() + "_" + manifest.get("Name").getAsString();
        Path dataDirectory = Path.of("mods", name);
        plugin = (JavaPlugin) Class.forName(manifest.get("Main").getAsString())
                .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(dataDirectory));
        plugin.setup();
        plugin.start();
        out.println("loaded " + name + " " + manifest.get("Version").getAsString() + ", "
                + plugin.getEntityStoreRegistry().getSystems().size() + " systems, data in " + dataDirectory);
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Plays each line as a command until the end of input, then shuts the plugin down. */
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) {
                try {
                    out.println(command(line.trim().split("\\s+")));
                } catch (RuntimeException e) {
                    out.println("cannot do '" + line.trim() + "': see the README for the commands");
                }
            }
        }
        plugin.shutdown();
        out.println("stopped");
    }

    private String command(String[] a) throws IOException {
        switch (a[0]) {
            case "place": {
                Vector3i at = at(a, 3);
                fire(a[1], new PlaceBlockEvent(new ItemStack(a[2], 1), at));
                blocks.put(at, a[2]);
                saveWorld();
                return a[1] + " placed " + a[2] + " at " + a[3] + " " + a[4] + " " + a[5];
            }
            case "break": {
                Vector3i at = at(a, 2);
                String blockId = blocks.get(at);
                if (blockId == null) {
                    return "no block at " + a[2] + " " + a[3] + " " + a[4];
                }
                BreakBlockEvent event = new BreakBlockEvent(new BlockType(blockId), at);
                fire(a[1], event);
                if (event.isCancelled()) {
                    return a[1] + " could not break " + blockId + ": cancelled";
                }
                blocks.remove(at);
                saveWorld();
                return a[1] + " broke " + blockId;
            }
            case "craft": {
                CraftingRecipe recipe = new CraftingRecipe(new MaterialQuantity(a[2]));
                CraftRecipeEvent.Pre pre = new CraftRecipeEvent.Pre(recipe);
                fire(a[1], pre);
                if (pre.isCancelled()) {
                    return a[1] + " crafting " + a[2] + ": cancelled";
                }
                Inventory inventory = inventory(a[1]);
                ItemContainer hotbar = inventory.getHotbar();
                (items(hotbar).size() < hotbar.getCapacity() ? hotbar : inventory.getStorage()).addItemStack(new ItemStack(a[2], 1));
                fire(a[1], new CraftRecipeEvent.Post(recipe));
                return describe(a[1]);
            }
            case "op":
                PermissionsModule.get().addPermission(player(a[1]).getComponent(0, PlayerRef.getComponentType()).getUuid(), "*");
                return a[1] + " now holds *";
            case "inventory":
                return describe(a[1]);
            default:
                throw new IllegalArgumentException(a[0]);
        }
    }

    private static Vector3i at(String[] a, int from) {
        return new Vector3i(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void saveWorld() throws IOException {
        List<String> lines = new ArrayList<>();
        blocks.forEach((at, blockId) -> lines.add(at.x + " " + at.y + " " + at.z + " " + blockId));
        Files.write(WORLD_FILE, lines);
    }

    /** Hands the event to each registered system of its class, then runs the tasks they queued. */
    @SuppressWarnings("unchecked")
    private void fire(String player, Object event) {
        ArchetypeChunk<EntityStore> chunk = player(player);
        CommandBuffer<EntityStore> commandBuffer = new CommandBuffer<>();
        for (EntityEventSystem<EntityStore, ?> system : plugin.getEntityStoreRegistry().getSystems()) {
            // Systems are matched here only by exact event class, and each system's getQuery and
            // getDependencies are never read, so every registered system of that class gets the
            // event for the single entity at index 0, in registration order. The Hytale server
            // instead applies a system only to entities its query matches, and orders systems by
            // their dependencies.
            if (system.getEventType() == event.getClass()) {
                ((EntityEventSystem<EntityStore, Object>) system).handle(0, chunk, store, commandBuffer, event);
            }
        }
        world.runTasks();
    }

    /** The player's entity; a player comes into being when first named, its UUID made from the name. */
    private ArchetypeChunk<EntityStore> player(String name) {
        return players.computeIfAbsent(name, n -> {
            ArchetypeChunk<EntityStore> chunk = new ArchetypeChunk<>();
            chunk.addEntity(new PlayerRef(n, UUID.nameUUIDFromBytes(n.getBytes(StandardCharsets.UTF_8)), out), new Player());
            return chunk;
        });
    }

    private Inventory inventory(String player) {
        return player(player).getComponent(0, Player.getComponentType()).getInventory();
    }

    private String describe(String player) {
        Inventory inventory = inventory(player);
        return player + " holds hotbar " + items(inventory.getHotbar()) + ", storage " + items(inventory.getStorage());
    }

    private static List<String> items(ItemContainer container) {
        List<String> items = new ArrayList<>();
        for (short slot = 0; slot < container.getCapacity(); slot++) {
            ItemStack stack = container.getItemStack(slot);
            if (stack != null) {
                items.add(stack.getItemId() + " x" + stack.getQuantity());
            }
        }
        return items;
    }
}
