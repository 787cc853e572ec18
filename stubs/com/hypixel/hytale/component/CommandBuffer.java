// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component;

/** Changes queued during a system's run; the plugin only passes it on. */
public class CommandBuffer<ECS> {
}
