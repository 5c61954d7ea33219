package com.jalmero.xxxcdzz.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
