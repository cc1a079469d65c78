package com.dalrotor.lv7;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
