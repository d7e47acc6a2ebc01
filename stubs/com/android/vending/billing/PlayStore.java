// Stand-in for the Play Store: billing service and purchase screen. The buyer pays only after pay().
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.UUID;

public class PlayStore extends IInAppBillingService.Stub {
	private final HashMap<String, String> unconsumed = new HashMap<>();
	private String shown;
	private boolean paying;

	public PlayStore() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), null, this);
	}

	/**
	 * Ignores apiVersion, packageName, type and developerPayload, which Play's billing service
	 * checks.
	 */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		int ret = sku == null || sku.isEmpty() ? 4 : unconsumed.containsValue(sku) ? 7 : 0;
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", ret);
		if (ret == 0) {
			shown = sku;
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		}
		return bundle;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return unconsumed.remove(purchaseToken) != null ? 0 : 8;
	}

	public void pay() {
		paying = true;
	}

	// Answers the activity that opened the purchase screen; false when none was open.
	public boolean answer(Activity activity) throws Exception {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null) return false;
		Intent data = new Intent().putExtra("RESPONSE_CODE", paying ? 0 : 1);
		if (paying) {
			String token = UUID.randomUUID().toString();
			unconsumed.put(token, shown);
			// Sends only productId and purchaseToken, with no INAPP_DATA_SIGNATURE, unlike Play's
			// purchase results.
			data.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", shown).put("purchaseToken", token).toString());
		}
		shadowOf(activity).callOnActivityResult(request.requestCode, paying ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
		paying = false;
		return true;
	}
}
