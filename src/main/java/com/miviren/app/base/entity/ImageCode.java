/*
 * Pairs an id string with an imageCode string through getters and setters.
 */
package com.miviren.app.base.entity;

public class ImageCode {
    private String id;
    private String imageCode;

    /**
     * Leaves both fields null until setId and setImageCode are called.
     */
    public ImageCode() {
    }

    public ImageCode(String id, String imageCode) {
        this.id = id;
        this.imageCode = imageCode;
    }

    public String getId() {
        return id;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
