/*
 * Describes an app version by its version number, which defaults to 1, its save path and its
 * download path.
 */
package com.miviren.app.common.entity;

public class VersionEntity {
    /**
     * 版本序列号
     */
    public Integer versionCode = 1;
    /**
     * 保存路径
     */
    public String outputFile;
    /**
     * 下载路径
     */
    public String apkPath;
}
