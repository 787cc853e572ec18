// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.component;

/** Entities of one kind, with the data outside them, such as their world. */
public class Store<ECS> {

    private final ECS externalData;

    public Store(ECS externalData) {
        this.externalData = externalData;
    }

    public ECS getExternalData() {
        return externalData;
    }
}
