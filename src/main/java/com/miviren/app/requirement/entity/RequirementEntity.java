/*
 * Requirement record that adds a completion flag to the shared requirement fields.
 */
package com.miviren.app.requirement.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class RequirementEntity extends BaseRequirementEntity implements Serializable {

    /**
     * 是否完成
     */
    private Boolean isComplete;

    /**
     * Both constructors give the inherited ids list an empty ArrayList, so callers can add to it
     * without a null check.
     */
    public RequirementEntity() {
        this.setIds(new ArrayList<>());
    }

    /**
     * Sets the key after creating the list; other fields keep their defaults.
     */
    public RequirementEntity(String id) {
        this.setIds(new ArrayList<>());
        this.setId(id);
    }
}
