// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.PrintStream;
import java.util.UUID;

/** A connected player: who it is and where its messages go. */
public class PlayerRef {

    private static final ComponentType<EntityStore, PlayerRef> COMPONENT_TYPE = new ComponentType<>(PlayerRef.class);

    private final String username;
    private final UUID uuid;
    private final PrintStream screen;

    public PlayerRef(String username, UUID uuid, PrintStream screen) {
        this.username = username;
        this.uuid = uuid;
        this.screen = screen;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return COMPONENT_TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void sendMessage(Message message) {
        screen.println("[to " + username + "] " + message.getText());
    }
}
