/*
 * Task log type adding nothing beyond what BaseEntity provides.
 */
package com.miviren.app.task.entity;

import com.base.entity.BaseEntity;

public class TaskLogEntity extends BaseEntity {
}
