package com.brinolix.stormisland;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brinolix.stormisland";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 14778;
    public static final String VERSION_NAME = "0.507.14778";
}
