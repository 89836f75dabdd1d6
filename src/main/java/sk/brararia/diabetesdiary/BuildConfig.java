package sk.brararia.diabetesdiary;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
