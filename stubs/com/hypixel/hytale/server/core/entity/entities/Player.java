// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/** A player's entity in the world, holding its inventory. */
public class Player {

    private static final ComponentType<EntityStore, Player> COMPONENT_TYPE = new ComponentType<>(Player.class);

    private final Inventory inventory = new Inventory();

    public static ComponentType<EntityStore, Player> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
