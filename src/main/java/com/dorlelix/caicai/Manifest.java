/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.dorlelix.caicai;

/**
 * 标记 "权限声明"
 */

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorlelix.caicai.permission.JPUSH_MESSAGE";
    }
}
