/*
 * Bundles a requirement description with its file attachments and review log entries, via plain
 * getters and setters.
 */
package com.miviren.app.requirement.entity;

import com.base.entity.FileEntity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RequirementRelationEntity {

    private String requirementDesc;

    private List<FileEntity> attaList;

    private List<ReviewLog> reviewLogList;

}
