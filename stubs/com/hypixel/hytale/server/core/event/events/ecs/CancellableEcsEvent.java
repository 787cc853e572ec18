// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.event.events.ecs;

/** An event whose handlers may stop what it announces. */
public abstract class CancellableEcsEvent {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
