// Part of the stand-in for the app's server: raw bytes answered as they are (images), not in the JSON envelope.
package com.miviren.server;

public final class Binary {
    public final byte[] bytes;
    public final String contentType;

    public Binary(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }
}
