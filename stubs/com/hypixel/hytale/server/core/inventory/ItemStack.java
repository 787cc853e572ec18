// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.inventory;

/** A quantity of one item. */
public class ItemStack {

    private final String itemId;
    private final int quantity;

    public ItemStack(String itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }
}
