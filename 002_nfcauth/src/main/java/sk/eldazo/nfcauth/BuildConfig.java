package sk.eldazo.nfcauth;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
