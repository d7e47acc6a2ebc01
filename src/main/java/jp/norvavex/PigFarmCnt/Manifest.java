/*
 * Exposes the C2D_MESSAGE permission name as a string constant.
 */
package jp.norvavex.PigFarmCnt;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.example.sample.permission.C2D_MESSAGE";
    }
}
