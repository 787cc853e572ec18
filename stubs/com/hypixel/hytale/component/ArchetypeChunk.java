// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component;

import java.util.ArrayList;
import java.util.List;

/** Entities with their components, each entity at an index. */
public class ArchetypeChunk<ECS> {

    private final List<Object[]> entities = new ArrayList<>();

    public void addEntity(Object... components) {
        entities.add(components);
    }

    /** The entity's component of that type, or null if it has none. */
    public <T> T getComponent(int index, ComponentType<ECS, T> componentType) {
        for (Object component : entities.get(index)) {
            if (componentType.getTypeClass().isInstance(component)) {
                return componentType.getTypeClass().cast(component);
            }
        }
        return null;
    }
}
