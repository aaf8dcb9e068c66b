package com.obrifen.client;

/**
 * The version of Obrifen client
 */
public class Version {
    /**
     * Compile-time constant, so other classes inline it and must be recompiled when it changes.
     */
    final public static String UID = "0.8.0";
}
