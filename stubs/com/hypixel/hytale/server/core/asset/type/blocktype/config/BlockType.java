// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

/** A kind of block, by id. */
public class BlockType {

    private final String id;

    public BlockType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
