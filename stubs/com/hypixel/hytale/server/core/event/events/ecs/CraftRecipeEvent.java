// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;

/** A player crafts a recipe: Pre comes before the output is given and may cancel it, Post after. */
public abstract class CraftRecipeEvent extends CancellableEcsEvent {

    private final CraftingRecipe craftedRecipe;

    protected CraftRecipeEvent(CraftingRecipe craftedRecipe) {
        this.craftedRecipe = craftedRecipe;
    }

    public CraftingRecipe getCraftedRecipe() {
        return craftedRecipe;
    }

    public static class Pre extends CraftRecipeEvent {

        public Pre(CraftingRecipe craftedRecipe) {
            super(craftedRecipe);
        }
    }

    public static class Post extends CraftRecipeEvent {

        public Post(CraftingRecipe craftedRecipe) {
            super(craftedRecipe);
        }
    }
}
