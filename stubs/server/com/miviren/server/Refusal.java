// Part of the stand-in for the app's server: a refused request, answered with success false and this codeText.
package com.miviren.server;

public class Refusal extends RuntimeException {
    public Refusal(String codeText) {
        super(codeText);
    }
}
