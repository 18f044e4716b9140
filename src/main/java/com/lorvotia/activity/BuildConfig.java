package com.lorvotia.activity;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
