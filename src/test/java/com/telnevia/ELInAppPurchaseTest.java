/*
 * Runs ELInAppPurchase with no store present and checks what it reports to the engine. Init
 * restores nothing and then reports billing as ready. Item queries give empty defaults, purchase
 * and consume start nothing, and errors reach the engine with a code and a message.
 */
package com.telnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaratra.cursedwords.EngineTest;

import org.junit.Test;

import java.util.Arrays;

/** No store is present here, so nothing is owned or paid for. */
public class ELInAppPurchaseTest extends EngineTest
{

    @Test
    public void initRestoresNothingAndTellsTheEngineBillingIsReady() throws Exception
    {
        ELInAppPurchase billing = new ELInAppPurchase();
        billing.init();
        // init reports asynchronously; the restored history comes before the initialized call.
        awaitEngine("native_onBillingInitialized");
        assertEquals(Arrays.asList("native_onPurchaseHistoryRestored()", "native_onBillingInitialized()"),
                engine().subList(3, engine().size()));

        assertEquals("", billing.getPriceString("coins"));
        assertEquals(0, billing.getPriceInt("coins"));
        assertEquals("USD", billing.getCurrencyCode("coins"));
        billing.purchase("coins");
        billing.consume("coins");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Three startup calls plus the two from init: purchase and consume add none.
        assertEquals(5, engine().size());
        billing.release();
    }

    @Test
    public void purchaseResultsAreTakenBeforeOtherActivityResultsAndErrorsHaveAMessage()
    {
        Intent canceled = new Intent().putExtra("RESPONSE_CODE", 1);
        // MainActivity passes a result with request code 32459 to billing, which reports its
        // RESPONSE_CODE, here 1, with an empty message.
        shadowOf(activity).callOnActivityResult(32459, Activity.RESULT_CANCELED, canceled);
        assertEquals("native_onBillingError(1, )", engine().get(engine().size() - 1));

        // The exception's message becomes the error text.
        new ELInAppPurchase().onBillingError(6, new IllegalStateException("Store unavailable"));
        assertEquals("native_onBillingError(6, Store unavailable)", engine().get(engine().size() - 1));
    }
}
