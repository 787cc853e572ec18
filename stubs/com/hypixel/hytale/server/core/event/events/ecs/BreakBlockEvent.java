// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import org.joml.Vector3i;

/** A player breaks the block at the target; the block stays if the event is cancelled. */
public class BreakBlockEvent extends CancellableEcsEvent {

    private final BlockType blockType;
    private final Vector3i targetBlock;

    public BreakBlockEvent(BlockType blockType, Vector3i targetBlock) {
        this.blockType = blockType;
        this.targetBlock = targetBlock;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }
}
