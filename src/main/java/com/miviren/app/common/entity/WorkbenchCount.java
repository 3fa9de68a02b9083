/*
 * Holds workbench counters for tasks, bugs, reviews, plans, duties and work logs, each an int
 * starting at zero; Lombok @Data adds accessors.
 */
package com.miviren.app.common.entity;

import lombok.Data;

@Data
public class WorkbenchCount {

    public int taskCount;
    public int bugCount;
    public int reviewCount;
    public int planCount;
    public int taskCompleteCount;
    public int bugCompleteCount;
    public int reviewCompleteCount;
    public int dutyCount;
    public int worklogCount;
}
