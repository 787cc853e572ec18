// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

/** A player's hotbar and storage. */
public class Inventory {

    private final ItemContainer hotbar = new ItemContainer((short) 9);
    private final ItemContainer storage = new ItemContainer((short) 36);

    public ItemContainer getHotbar() {
        return hotbar;
    }

    public ItemContainer getStorage() {
        return storage;
    }
}
