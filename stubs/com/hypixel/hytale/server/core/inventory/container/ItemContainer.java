// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

/** Numbered slots, each empty (null) or holding one item stack. */
public class ItemContainer {

    private final ItemStack[] slots;

    public ItemContainer(short capacity) {
        this.slots = new ItemStack[capacity];
    }

    public short getCapacity() {
        return (short) slots.length;
    }

    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    /** Takes quantity items from the slot; the slot is empty once none are left. */
    public void removeItemStackFromSlot(short slot, int quantity) {
        ItemStack stack = slots[slot];
        int left = stack.getQuantity() - quantity;
        slots[slot] = left > 0 ? new ItemStack(stack.getItemId(), left) : null;
    }

    /** Puts the stack in the first empty slot; it is lost when there is none. */
    public void addItemStack(ItemStack itemStack) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                slots[slot] = itemStack;
                return;
            }
        }
    }
}
