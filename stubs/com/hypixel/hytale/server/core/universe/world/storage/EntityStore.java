// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.server.core.universe.world.World;

/** The data outside a world's entity store: the world itself. */
public class EntityStore {

    private final World world;

    public EntityStore(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
