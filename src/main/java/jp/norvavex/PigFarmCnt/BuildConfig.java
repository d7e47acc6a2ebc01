package jp.norvavex.PigFarmCnt;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
