/*
 * Gives each request kind a fixed integer code, read through getCode. The codes run from 1 to 42
 * with no gaps or repeats, in declaration order, so any new constant needs an unused number to
 * keep codes unique.
 */
package com.miviren.app.common.constant;

public enum RequestCodeEnum {
    REGISTER(1), FORGET(2), DEPT_ADD(3), DEPT_UPDATE(4), DEPT_SEL(5), NOTICE_READ(6), PRO_CREATE(7), PRO_SET(8), PRO_EDIT(9), REVIEW(
            10), REQUIREMENT_CREATE(11), TASK_ADD(12), TASK_EDIT(13), TASK_START(14), TASK_COMPLETE(15), TASK_CHECK(16), TASK_FINSH(
                    17), TASK_PEND(18), BUG_ADD(19), BUG_EDIT(20), BUG_FIX(21), BUG_VIEW(22), BUG_CLOSE(23), WORKPLAN_ADD(
                            24), WORKPLAN_EDIT(25), MODULE_SEL_BUG(26), MODULE_SEL_TASK(27), MODULE_SEL_REQUIREMENT(
                                    28), DEVICE_SET(29), REQUIREMENT_ADD(30), REQUIREMENT_EDIT(31), DOREVIEW(32), WORKLOGADD(
                                            33), WORKLOG(34), ROLEADD(35), USERADD(36), FEEDBACKADD(37), INVITEOP(
                                                    38), MODULE_ADD(39), MODULE_EDIT(40), IMAGE_CHOOSE(41), EDITOR_IMAGE_CHOOSE(42);

    /**
     * Set only by the constructor and never changed afterwards, since no setter exists.
     */
    private int code;

    private RequestCodeEnum(int code) {
        this.code = code;
    }

    /**
     * Returns the number written in the constant's declaration, for example TASK_ADD gives 12 and
     * EDITOR_IMAGE_CHOOSE gives 42.
     */
    public int getCode() {
        return this.code;
    }
}
