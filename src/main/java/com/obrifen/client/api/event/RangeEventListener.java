/*
 * Callback receiving one typed range event; may throw any exception.
 */
package com.obrifen.client.api.event;

public interface RangeEventListener<T extends RangeEvent> {

    void onEvent(T event) throws Exception;

}
