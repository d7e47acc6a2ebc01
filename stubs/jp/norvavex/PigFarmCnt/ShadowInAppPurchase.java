// Stand-in for the game's native side (C++ in the real game): keeps the last call.
package jp.norvavex.PigFarmCnt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

@Implements(InAppPurchase.class)
public class ShadowInAppPurchase extends ShadowActivity {
	public static String got;

	@Implementation
	protected static void onSuccess(String product_id) {
		got = "onSuccess(" + product_id + ")";
	}

	@Implementation
	protected static void onCancel() {
		got = "onCancel()";
	}

	@Resetter
	public static void reset() {
		got = null;
	}
}
