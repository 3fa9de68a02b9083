// Part of the stand-in for the app's server: an area's set of paths.
package com.miviren.server;

/**
 * A public class of this package whose name ends in "Api", with a no-argument constructor, that implements this
 * interface is found and registered by AppServer on its own: an area adds its paths by adding its class.
 */
public interface Api {
    void register(AppServer server);
}
