// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component.dependency;

/** Where a system runs among the others. */
public interface Dependency<ECS> {
}
