/*
 * User states, each pairing a fixed integer code from -2 to 1 with a display label.
 */
package com.base.enums;

/**
 * 用户状态
 * com.base.enums
 */
public enum UserStateEnum {
    LOGOFF(-2,"注销"),
    INACTIVATED(-1,"未激活"),
    NORAML(0,"正常"),
    RESIGN(1,"离职");

    private final Integer code;

    private final String codeText;


    UserStateEnum(Integer code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    public Integer getCode() {
        return code;
    }

    public String getCodeText() {
        return codeText;
    }

    /**
     * Prints both the code and the label, so NORAML prints as 0(正常).
     */
    @Override public String toString() {
        return code + "(" + codeText + ")";
    }
}
