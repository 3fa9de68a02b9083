// Part of the stand-in for the app's server: the handler of one path.
package com.miviren.server;

/**
 * Returns the envelope's result (a JsonElement, String, Number, Boolean, List, Map, or a Binary for raw bytes);
 * throws a Refusal for an answer with success false.
 */
@FunctionalInterface
public interface Route {
    Object handle(Call call) throws Exception;
}
