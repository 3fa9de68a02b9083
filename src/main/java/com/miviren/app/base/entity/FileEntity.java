/*
 * Describes a file by its id, original name and disk path.
 */
package com.miviren.app.base.entity;

public class FileEntity {
    public String id;
    public String originalName;
    public String diskPath;

    public FileEntity() {

    }

    /**
     * Sets only id; originalName and diskPath stay null.
     */
    public FileEntity(String id) {
        this.id = id;
    }
}
