/*
 * Shared base that holds two string lists, fileIds and ids, for subclasses such as AttaEntity and
 * OpEntity.
 */
package com.miviren.app.base.entity;

import java.util.List;

public class BaseEntity {
    /**
     * 额外的附件
     */
    private List<String> fileIds;
    /**
     * Both lists stay null until they are set, and the getters hand back the stored list itself
     * rather than a copy.
     */
    private List<String> ids;

    public List<String> getFileIds() {
        return fileIds;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

}
