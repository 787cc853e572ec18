// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.plugin;

import com.google.common.flogger.FluentLogger;

import java.nio.file.Path;

/** A plugin the server creates from its manifest's Main class, then sets up, starts and shuts down. */
public abstract class JavaPlugin {

    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

    private final JavaPluginInit init;
    private final EntityStoreRegistry entityStoreRegistry = new EntityStoreRegistry();

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    protected void setup() {
    }

    protected void start() {
    }

    protected void shutdown() {
    }

    public FluentLogger getLogger() {
        return LOGGER;
    }

    public Path getDataDirectory() {
        return init.getDataDirectory();
    }

    public EntityStoreRegistry getEntityStoreRegistry() {
        return entityStoreRegistry;
    }
}
