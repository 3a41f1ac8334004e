/*
 * Drives the ad-off purchase under Robolectric, where no Play Store is present. The first test
 * opens the menu on textView1, checks that the third item is the premium string, and picks it. A
 * receiver for the billing PURCHASES_UPDATED action is then registered, yet the client never
 * becomes ready and the paid flag stays false both in the field and in preferences. The second
 * test calls the activity's purchasesUpdatedListener directly with built results and purchases. It
 * counts toasts to see which outcomes are reported as errors.
 */
package jp.gr.java_conf.chronochart_g;

import static jp.gr.java_conf.chronochart_g.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J26 the ad-off purchase: no store here, so the app stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest {

    @Test
    public void premiumConnectsTheBillingClientAndTheAppStaysUnpaid() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.textView1);
        assertEquals(context().getString(R.string.premiumString), items().get(2));
        // No billing receiver exists before the pick, so the true result after pick(2) shows that
        // picking the premium item is what starts the client.
        assertFalse(billingListens());
        pick(2);
        assertTrue("the billing client was started", billingListens());
        // With no store the client answers BILLING_UNAVAILABLE, so no product is queried.
        assertFalse(((BillingClient) field(activity, "billingClient")).isReady());
        assertFalse((boolean) field(activity, "paid"));
        assertFalse(prefs().getBoolean("paid", false));
    }

    @Test
    public void onlyAPurchaseThatIsConsumedCountsAndErrorsAreReported() throws Exception {
        MainActivity activity = start();
        PurchasesUpdatedListener updates = (PurchasesUpdatedListener) field(activity, "purchasesUpdatedListener");
        // Purchases are built from raw JSON with an empty signature. The two asserts below pin
        // that a purchaseState of 4 reads as PENDING and 0 as PURCHASED.
        Purchase pending = new Purchase("{\"purchaseToken\":\"p\",\"purchaseState\":4}", "");
        Purchase bought = new Purchase("{\"purchaseToken\":\"b\",\"purchaseState\":0}", "");
        assertEquals(Purchase.PurchaseState.PENDING, pending.getPurchaseState());
        assertEquals(Purchase.PurchaseState.PURCHASED, bought.getPurchaseState());

        updates.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), java.util.Arrays.asList(pending, bought));
        idle();
        assertFalse("the consume is refused without a store", prefs().getBoolean("paid", false));
        assertNull(ShadowToast.getLatestToast());

        // USER_CANCELED adds no toast. OK with a null list shows the error string, and
        // SERVICE_UNAVAILABLE with an empty list adds a second toast, so the count reaches 2 and
        // paid is still false.
        updates.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertNull(ShadowToast.getLatestToast());
        updates.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        assertEquals(context().getString(R.string.errorString), toast());
        updates.onPurchasesUpdated(result(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE), Collections.emptyList());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(prefs().getBoolean("paid", false));
    }

    /**
     * Scans every receiver the Robolectric shadow of the application holds and matches on the
     * action in its intent filter, not on the receiver's class.
     */
    private static boolean billingListens() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    /**
     * Only the response code is set; the listener under test is given nothing else in the result.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
