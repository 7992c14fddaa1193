package cz.fendalor.aplikace.putovanismobilem;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
