// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component.query;

/** Which entities a system applies to. */
public interface Query<ECS> {
}
