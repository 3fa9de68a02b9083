/*
 * Two integer request codes, DEFAULT as 0 and MYSCHEDULE as 1, read through getCode.
 */
package com.miviren.app.common;

public enum  RequestCodeEnum {

    DEFAULT(0),MYSCHEDULE(1);
    private int code;

    RequestCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
