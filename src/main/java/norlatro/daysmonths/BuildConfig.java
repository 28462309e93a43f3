package norlatro.daysmonths;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
