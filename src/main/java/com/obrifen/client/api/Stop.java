/*
 * Sets the color and integer position of a single stop.
 */
package com.obrifen.client.api;

public interface Stop {

    void setColor(String color);
    void setPosition(int position);
}
