/*
 * Gives each constant a distinct integer code from 0 to 27, read through getCode.
 */
package com.miviren.app.base.constant;

public enum ResultEnum {
    DEFAULT(0),
    /**
     * Codes do not follow declaration order: TASK_UPDATE is 15 and PRO_CREATE is 27, for example.
     * Compare getCode values rather than ordinal().
     */
    BUG_SOLVE(1), TASK_CREATE(2), TASK_COMPLETE(3), TASK_START(4), TASK_CHECK(5), TASK_UPDATE(15), REQUIREMENT_CREATE(6), REQUIREMENT_REVIEW(7), REQUIREMENT_UPDATE(14), BUG_CREATE(8), BUG_UPATE(16), WORKLOG_CREATE(9), SCHEDULE_CREATE(10), SCHEDULE_COMPLETE(11), BUB_CLOSE(12), FEEDBACK_CREATE(13),
    MODULE_SEL(17), PROUSER_ADD(18), FORGET_PWD(19),REGISTER(20),ROLE(21),DEPT(22),DEPT_SEL(23),USER(24),
    PRO_CREATE(27),PRO_Edit(25),
    SCOPE(26);
    private int code;

    ResultEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
