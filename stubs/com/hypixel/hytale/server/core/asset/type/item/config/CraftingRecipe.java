// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

/** A recipe, by what it gives. */
public class CraftingRecipe {

    private final MaterialQuantity[] outputs;

    public CraftingRecipe(MaterialQuantity... outputs) {
        this.outputs = outputs;
    }

    public MaterialQuantity[] getOutputs() {
        return outputs;
    }
}
