package com.fentatix.pune;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
