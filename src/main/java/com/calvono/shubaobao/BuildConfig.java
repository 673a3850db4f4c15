package com.calvono.shubaobao;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
