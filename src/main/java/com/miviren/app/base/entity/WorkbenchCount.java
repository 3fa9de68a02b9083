package com.miviren.app.base.entity;

/**
 * Every count is an int field that defaults to 0 when not assigned.
 */
public class WorkbenchCount {
    public int taskCount;//综合工作-任务个数
    public int taskCompleteCount;//综合工作-任务完成个数
    public int reviewCount;//综合工作-评审个数
    public int reviewCompleteCount;//综合工作-评审完成个数
    public int bugCount;//缺陷统计-未解决个数
    public int bugCompleteCount;//缺陷统计-已解决个数
    public int planCount;//日程安排
}
