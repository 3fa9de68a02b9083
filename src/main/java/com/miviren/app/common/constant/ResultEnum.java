/*
 * Assigns each result kind an integer code, read through getCode. Codes do not follow declaration
 * order: TASK_UPDATE is declared seventh but holds 15, so a code must be read from the constant,
 * not worked out from ordinal().
 */
package com.miviren.app.common.constant;

public enum ResultEnum {
    DEFAULT(0), BUG_SOLVE(1), TASK_CREATE(2), TASK_COMPLETE(3), TASK_START(4), TASK_CHECK(5), TASK_UPDATE(
            15), REQUIREMENT_CREATE(6), REQUIREMENT_REVIEW(7), REQUIREMENT_UPDATE(14), BUG_CREATE(8), BUG_UPATE(
                    16), WORKLOG_CREATE(9), SCHEDULE_CREATE(10), SCHEDULE_COMPLETE(11), BUB_CLOSE(12), FEEDBACK_CREATE(
                            13), MODULE_SEL(17), PROUSER_ADD(18), FORGET_PWD(19), REGISTER(20), ROLE_SYS(21), ROLE_PRO(
                                    22), DEPT(23), DEPT_SEL(24), USER(25), USER_ADD(26), PRO_CREATE(27), PRO_Edit(
                                            28), SCOPE(29), WXLOGIN(30), MODULE_UPDATE(31), MODULE_ADD(32), BUG_OS(
                                                    33), BUG_BROWSER(34), BUG_START(35);

    private int code;

    private ResultEnum(int code) {
        this.code = code;
    }

    /**
     * Returns the declared number, for example REQUIREMENT_UPDATE gives 14 and DEFAULT gives 0.
     */
    public int getCode() {
        return this.code;
    }
}
