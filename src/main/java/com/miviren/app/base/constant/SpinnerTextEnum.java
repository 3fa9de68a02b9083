/*
 * Pairs a code string with the prompt text shown as a dropdown's default choice; getCode and
 * getCodeText return both unchanged.
 */
package com.miviren.app.base.constant;

/**
 * 下拉框的默认选项
 */
public enum SpinnerTextEnum {
    PROJECT("projects", "请选择项目"),
    MODULE("modules", "请选择模块"),
    PRIORITY("priorityType", "请选择优先级"),
    SERIOUS("seriousType", "请选择严重等级"),
    TASKTYPE("taskType", "请选择任务类型"),
    RECEIVER("", "指派给"),
    BUGTYPE("bugType", "请选择缺陷类型"),
    SYSTYPE("osType", "请选择系统"),
    SOLUTION("solution", "请选择解决方案"),
    SRC("requirementSrc", "请选择需求来源"),
    PROTYPE("proType","请选择项目类型"),
    PROSTATE("prostatus","请选择项目状态")
    ;

    /**
     * Codes such as "priorityType", "osType" and the all-lowercase "prostatus" differ in style, so
     * they must be matched exactly as written.
     */
    private String code;
    private String codeText;

    SpinnerTextEnum(String code, String codeText) {
        this.code = code;
        this.codeText = codeText;
    }

    public String getCode() {
        return code;
    }

    public String getCodeText() {
        return codeText;
    }
}
