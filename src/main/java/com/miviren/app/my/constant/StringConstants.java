package com.miviren.app.my.constant;

/**
 * Four public static, non-final string identifiers that any class can read or reassign at run
 * time.
 */
public class StringConstants {
    public static String primaryId = "YOUR_PRIMARY_ID";
    public static String secondaryId = "YOUR_SECONDARY_ID";
    public static String tertiaryId = "YOUR_TERTIARY_ID";
    public static String quaternaryId = "YOUR_QUATERNARY_ID";
}
