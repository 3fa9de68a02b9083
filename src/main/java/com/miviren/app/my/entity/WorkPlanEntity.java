/*
 * Holds one work plan item: title, description, start and end time strings, priority number, text
 * and colour, a done flag and an insert-log flag. Both constructors give the base class's id list
 * an empty ArrayList.
 */
package com.miviren.app.my.entity;

import com.base.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class WorkPlanEntity extends BaseEntity implements Serializable {

    private String id;
    private String priorityText;
    private String title;
    private String descContent;
    /**
     * A new plan starts as not done (false), not null, so code that unboxes it right after
     * construction gets a value.
     */
    private Boolean planState = false;
    private String startTime;
    private String endTime;

    private Boolean insertLog;
    private Integer priority;
    private String priorityColor;

    public WorkPlanEntity(String title, String descContent, String startTime, String endTime) {
        setIds(new ArrayList<>());
        this.title = title;
        this.descContent = descContent;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public WorkPlanEntity() {
        setIds(new ArrayList<>());
    }
}
