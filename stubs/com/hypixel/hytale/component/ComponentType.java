// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component;

/** The key that finds a component of class T on an entity. */
public class ComponentType<ECS, T> {

    private final Class<T> typeClass;

    public ComponentType(Class<T> typeClass) {
        this.typeClass = typeClass;
    }

    public Class<T> getTypeClass() {
        return typeClass;
    }
}
