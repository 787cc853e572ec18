// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

/** A set of component types; the empty one matches every entity. */
public class Archetype<ECS> implements Query<ECS> {

    public static <ECS> Archetype<ECS> empty() {
        return new Archetype<>();
    }
}
