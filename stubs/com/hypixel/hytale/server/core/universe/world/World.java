// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.universe.world;

import java.util.ArrayDeque;
import java.util.Queue;

/** A world by name; tasks handed to it run after the current event's handlers have returned. */
public class World {

    private final String name;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
