/*
 * Four receive states for a bug. Each pairs a numeric code, from -1 for cancelled to 2 for
 * completed, with its Chinese display text.
 */
package com.miviren.app.common.enums;

public enum BugReceiveStateEnum {

    CANCEL(-1, "取消"),
    WAIT(0, "待开始"),
    DOING(1, "进行中"),
    COMPLETE(2, "已完成");

    private final int code;
    private final String codeText;

    BugReceiveStateEnum(int code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    public int getCode() {
        return code;
    }

    public String getCodeText() {
        return codeText;
    }
}
