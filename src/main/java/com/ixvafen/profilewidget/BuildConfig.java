package com.ixvafen.profilewidget;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
