/*
 * Holds a version name and code plus two path strings; versionCode defaults to 1 and the others to
 * null.
 */
package com.miviren.app.base.entity;

public class VersionEntity {
    public String versionName;
    public int versionCode = 1;
    public String apkPath;
    public String outputFile;
}
