package cz.evlevel.feec.bb2t.encryptionbasics;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
