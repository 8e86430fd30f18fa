/*
 * Immutable pair of a message and a color; the constructor takes the message before the color.
 */
package com.calvario.client.event;

public class TabEvent {


    public final String color;

    public final String message;

    public TabEvent(String message, String color) {
        this.message = message;
        this.color = color;
    }
}
