// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

/** Orders a system against all others. */
public class RootDependency<ECS> implements Dependency<ECS> {

    /** Runs the system after all others. */
    public static <ECS> Set<Dependency<ECS>> lastSet() {
        return Set.of(new RootDependency<>());
    }
}
