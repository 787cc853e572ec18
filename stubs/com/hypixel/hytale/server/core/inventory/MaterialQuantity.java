// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.inventory;

/** One item of a recipe. */
public class MaterialQuantity {

    private final String itemId;

    public MaterialQuantity(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
