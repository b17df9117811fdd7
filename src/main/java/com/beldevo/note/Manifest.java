/*
 * Holds the application's custom permission name as a string constant.
 */
package com.beldevo.note;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.beldevo.note.permission.JPUSH_MESSAGE";
    }
}
