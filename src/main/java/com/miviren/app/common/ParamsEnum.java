/*
 * Three parameter keys for bug, task and notice ids, each holding the string name that
 * getParamName returns.
 */
package com.miviren.app.common;

public enum ParamsEnum {

    BUGID("bugId"),
    TASKID("taskId"),
    NOTICEID("noticeId");
    private String paramName;

    ParamsEnum(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}
