/*
 * Robolectric tests of the ShopDialog fragment hosted in OneFragmentActivity, steering billing
 * through static state on BillingService and BillingHelper. Each test starts from reset state and
 * opens the page for product "premium" with SKU "premium_upgrade". It runs the main looper idle so
 * queued work completes, then checks the status text, whether the open button is visible and which
 * activity, if any, was started.
 */
package com.wellario.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.util.BillingService;
import com.wellario.modules.puzzle.GameBoard;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogTest {

    private OneFragmentActivity activity;

    /**
     * Billing state is static and would carry over between tests, so it is reset before each one,
     * with setupState back to 0.
     */
    @Before
    public void freshBilling() {
        BillingService.reset();
        BillingHelper.helper = null;
        BillingHelper.inventoryQueried = false;
        BillingHelper.setupState = 0;
    }

    private void open() {
        Bundle args = new Bundle();
        args.putString("sku", "premium_upgrade");
        args.putString("product", "premium");
        activity = Robolectric.buildActivity(OneFragmentActivity.class,
                App.createIntent(new FragmentInfo(ShopDialog.class.getName(), args), RuntimeEnvironment.getApplication())).setup().get();
        // Idling the main looper runs posted work, such as the inventory query the first test
        // expects, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.billing_status)).getText().toString();
    }

    /**
     * Each click is followed by an idle so that what it posts has run before the assertions.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsProductNotOwned() {
        open();
        assertTrue(BillingHelper.inventoryQueried);
        assertEquals(activity.getString(R.string.billing_not_owned), status());
        assertEquals(View.GONE, activity.findViewById(R.id.billing_open).getVisibility());
    }

    @Test
    public void buyIsRefusedAndNothingOpens() {
        // With nothing marked owned, buying does not complete: buy stays enabled, open stays
        // hidden, and clicking open starts no activity.
        open();
        click(R.id.billing_buy);
        assertTrue(status().startsWith("The purchase was not completed"));
        assertTrue(activity.findViewById(R.id.billing_buy).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.billing_open).getVisibility());
        click(R.id.billing_open);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ownedProductOpensTheUnlockedPage() {
        // Ownership is marked before open because the page shows the owned status right after
        // loading.
        BillingService.markOwned("premium_upgrade");
        open();
        assertEquals(activity.getString(R.string.billing_owned), status());
        click(R.id.billing_open);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is launched in a new activity to check that it hosts the GameBoard
        // fragment.
        assertTrue(Robolectric.buildActivity(OneFragmentActivity.class, next).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GameBoard);
    }

    @Test
    public void purchaseBeforeInventoryQueriesItFirst() {
        open();
        // Clearing the flag and marking ownership after the page has loaded makes buy query the
        // inventory first; the owned state found there is shown and the open button appears.
        BillingHelper.inventoryQueried = false;
        BillingService.markOwned("premium_upgrade");
        click(R.id.billing_buy);
        assertEquals(activity.getString(R.string.billing_owned), status());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.billing_open).getVisibility());
    }

    @Test
    public void setupFailureShowsItsError() {
        // With setup response 3, setup ends in setupState 2, the unavailable message shows, and
        // buy keeps showing that same message.
        BillingService.setupResponse = 3;
        open();
        assertEquals(2, BillingHelper.setupState);
        assertEquals(activity.getString(R.string.billing_unavailable), status());
        click(R.id.billing_buy);
        assertEquals(activity.getString(R.string.billing_unavailable), status());
    }
}
