/*
 * Runs the InAppPurchase activity under Robolectric against a fake Play Store: each test starts it
 * with an item_id extra, has the store answer as paid or canceled, and checks the dialog text plus
 * the callback the shadow recorded.
 */
package jp.norvavex.PigFarmCnt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	/**
	 * The item comes from the item_id system property, so a run can test another product;
	 * point_100 otherwise.
	 */
	private static final String ITEM = System.getProperty("item_id", "point_100");
	private final PlayStore store = new PlayStore();

	private InAppPurchase buy(String item) {
		return Robolectric.buildActivity(InAppPurchase.class, new Intent().putExtra("item_id", item)).setup().get();
	}

	// Prints the dialog and what the game side got, then presses OK.
	private void assertOutcome(InAppPurchase activity, String expected) throws Exception {
		assertTrue(store.answer(activity));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String seen = shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " / " + ShadowInAppPurchase.got;
		System.out.println(ITEM + ": " + seen);
		assertEquals(expected, seen);
		// Pressing the negative button must, once the main looper has run, leave the activity
		// finishing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidPurchaseIsConsumed() throws Exception {
		store.pay();
		assertOutcome(buy(ITEM), "點數儲值 / 購買了" + ITEM + " / onSuccess(" + ITEM + ")");
		// A second purchase of the same item only reaches the purchase screen if the first was
		// consumed, because the store refuses a product still held unconsumed.
		assertTrue(store.answer(buy(ITEM)));
	}

	@Test
	public void unpaidPurchaseIsCanceled() throws Exception {
		assertOutcome(buy(ITEM), "購買點數 / 儲值已取消。 / onCancel()");
	}

	@Test
	public void emptyItemOpensNothing() throws Exception {
		assertFalse(store.answer(buy("")));
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertNull(ShadowInAppPurchase.got);
	}
}
