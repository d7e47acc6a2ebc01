/*
 * Runs one in-app purchase for the item id passed in the launching intent. onCreate binds to the
 * Play billing service, and onServiceConnected then calls requestPurchasing, which launches the
 * buy flow with request code 1001. onActivityResult receives the outcome. On success it parses the
 * purchase JSON, consumes the purchase, shows a dialog and calls native onSuccess. Otherwise it
 * shows a cancel dialog and calls native onCancel. Dialog buttons close the activity through the
 * static mActivity.
 */
package jp.norvavex.PigFarmCnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

public class InAppPurchase extends Activity {

	/**
	 * Set in onCreate so the static-free dialog listeners can finish the current instance.
	 */
	private static Activity mActivity = null;
	private static Context mContext = null;

	private static final Integer BILLING_RESPONSE_RESULT_OK = 0;
	private static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	// InAppBillingServiceと接続する変数
	private IInAppBillingService billingService = null;
	private ServiceConnection serviceConnection = null;

	private String item_id = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		item_id = b.getString("item_id");
		Log.i("BillTest", "get item id => " + item_id);
        	mActivity = this;
		mContext = this;
		
		// Purchasing starts from the connection callback, so billingService is always set before
		// getBuyIntent runs.
		if (serviceConnection == null) {
			serviceConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName compName, IBinder binder) {
					billingService = IInAppBillingService.Stub.asInterface(binder);
					requestPurchasing(item_id);
				}
				public void onServiceDisconnected(ComponentName arg0) {
					billingService = null;
				}
			};
		}
		// Targets the Play Store package explicitly. BIND_AUTO_CREATE starts the billing service
		// if it is not already running.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void requestPurchasing(String product_id) {
		try {
			// Billing API version 3, product type "inapp", with a fixed payload string.
			Bundle buy_bundle = billingService.getBuyIntent(3, getPackageName(), product_id, "inapp", "developerPayload");
			int ret = buy_bundle.getInt("RESPONSE_CODE");
			if (ret == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pending_intent = buy_bundle.getParcelable("BUY_INTENT");
				// Request code 1001 must match the check in onActivityResult.
				startIntentSenderForResult(pending_intent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			} else {
				Log.i("BillTest", "BillTestOrder not OK ret =>" + ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1001) {
			int ret = data.getIntExtra("RESPONSE_CODE", 0);
			if (resultCode == Activity.RESULT_OK) {
				// resultCodeがOKの場合
				String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
				try {
					JSONObject items_json = new JSONObject(purchase_data);
					String product_id = items_json.getString("productId");
					String purchase_token = items_json.getString("purchaseToken");
					// Consuming the purchase lets the same product be bought again.
					billingService.consumePurchase(3, getPackageName(), purchase_token);

					AlertDialog.Builder builder =
					new AlertDialog.Builder(mContext);
					builder.setTitle("點數儲值");
					builder.setMessage("購買了" + product_id);
					builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							InAppPurchase.mActivity.finish();
						}
					});
					builder.show();
					// The native callback runs right after the dialog appears. The activity closes
					// only once OK is tapped.
					onSuccess(product_id);
				} catch (Exception e) {
				}
			} else {
				// resultCodeがRESULT_OK以外の場合
				AlertDialog.Builder builder =
				new AlertDialog.Builder(mContext);
				builder.setTitle("購買點數");
				builder.setMessage("儲值已取消。");
				builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InAppPurchase.mActivity.finish();
					}
				});
				builder.show();
				// Any result other than RESULT_OK, including user cancellation, reaches this
				// branch.
				onCancel();
			}
		}
	}
	
	public static native void onSuccess(String product_id);
	public static native void onCancel();
}
