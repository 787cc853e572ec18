// Stand-in for the Hytale server (not its code), with only what is called.
package com.hypixel.hytale.server.core;

/** A chat message to a player. */
public class Message {

    private final String text;

    private Message(String text) {
        this.text = text;
    }

    /** A message of plain text. */
    public static Message raw(String text) {
        return new Message(text);
    }

    public String getText() {
        return text;
    }
}
