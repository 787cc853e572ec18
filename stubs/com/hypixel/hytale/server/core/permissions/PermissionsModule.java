// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The permissions each player holds; the running server's module is the one get() returns. */
public class PermissionsModule {

    private static PermissionsModule instance;

    private final Map<UUID, Set<String>> permissions = new HashMap<>();

    public PermissionsModule() {
        instance = this;
    }

    public static PermissionsModule get() {
        return instance;
    }

    public void addPermission(UUID uuid, String permission) {
        permissions.computeIfAbsent(uuid, u -> new HashSet<>()).add(permission);
    }

    public boolean hasPermission(UUID uuid, String permission) {
        return permissions.getOrDefault(uuid, Set.of()).contains(permission);
    }
}
