package com.zennoria.ugirls;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name for JPush messages, prefixed with the package name.
     */
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.zennoria.ugirls.permission.JPUSH_MESSAGE";
    }
}
