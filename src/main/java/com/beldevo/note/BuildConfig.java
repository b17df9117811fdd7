package com.beldevo.note;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
