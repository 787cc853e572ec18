// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

/** The systems a plugin registers for the entities of the worlds. */
public class EntityStoreRegistry {

    private final List<EntityEventSystem<EntityStore, ?>> systems = new ArrayList<>();

    public void registerSystem(EntityEventSystem<EntityStore, ?> system) {
        systems.add(system);
    }

    List<EntityEventSystem<EntityStore, ?>> getSystems() {
        return systems;
    }
}
