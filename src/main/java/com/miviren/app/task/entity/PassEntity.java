/*
 * Serializable carrier of four strings set by one constructor.
 */
package com.miviren.app.task.entity;

import java.io.Serializable;

public class PassEntity implements Serializable {
    public String addressf, positionf, namef, phonef;

    /**
     * Argument order matters: all are strings, so swaps still compile.
     */
    public PassEntity(String addressf, String positionf, String namef, String phonef) {
        this.addressf = addressf;
        this.positionf = positionf;
        this.namef = namef;
        this.phonef = phonef;
    }
}
