/*
 * Shows whether the "sku" argument is owned and offers to buy it, going through the shared
 * BillingHelper.helper. onCreateView sets billing up on first use or reuses the existing helper,
 * and both paths end in showState or an error message in the status text. handleClick refuses to
 * buy until the helper reports setup done, and a purchase whose result passes result.c() refreshes
 * the page through showState.
 */
package com.wellario.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.util.i;
import com.android.vending.billing.util.l;
import com.android.vending.billing.util.n;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;

/** The purchase page. Settings: "sku" (the product to buy) and "product" (id of the page it unlocks). */
public class ShopDialog extends BaseFragment {

    String product;
    private String sku;
    private TextView status;
    private Button buyButton;
    private Button openButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.billing_shop, container, false);
        sku = getArguments().getString("sku");
        product = getArguments().getString("product");
        status = (TextView) view.findViewById(R.id.billing_status);
        buyButton = (Button) view.findViewById(R.id.billing_buy);
        openButton = (Button) view.findViewById(R.id.billing_open);
        buyButton.setOnClickListener(new ShopDialogClickListener(this));
        // Only the first page to open creates the helper. Setup's callback can arrive after this
        // fragment is detached, so getActivity is checked before views are touched or getString is
        // called.
        if (BillingHelper.helper == null) {
            BillingHelper.setup(new l() {
                @Override
                public void a(n result) {
                    if (getActivity() != null) {
                        if (result.c()) {
                            showState();
                        } else {
                            // setupState 2 gets the fixed "unavailable" text; any other failure
                            // puts the result's text into billing_setup_failed.
                            status.setText(BillingHelper.setupState == 2 ? getString(R.string.billing_unavailable)
                                    : getString(R.string.billing_setup_failed, result.toString()));
                        }
                    }
                }
            });
        } else {
            // With an existing helper the state is shown at once, even when its setup has not
            // finished and its owned set is still empty.
            showState();
        }
        return view;
    }

    private void showState() {
        boolean owned = BillingHelper.helper.isOwned(sku);
        status.setText(owned ? R.string.billing_owned : R.string.billing_not_owned);
        openButton.setVisibility(owned ? View.VISIBLE : View.GONE);
        // The open button gets a listener only when the sku is owned; otherwise any earlier
        // listener is removed.
        openButton.setOnClickListener(owned ? new BuyClickListener(this) : null);
        buyButton.setEnabled(!owned);
    }

    void handleClick() {
        // Without a helper, or before its setup is done, no purchase starts. setupState 2 picks
        // the "unavailable" text and any other value picks "not ready".
        if (BillingHelper.helper == null || !BillingHelper.helper.isReady()) {
            status.setText(BillingHelper.setupState == 2 ? R.string.billing_unavailable : R.string.billing_not_ready);
            return;
        }
        BillingHelper.helper.purchase(sku, new i() {
            @Override
            public void a(String purchase, n result) {
                if (getActivity() != null) {
                    if (result.c()) {
                        showState();
                    } else {
                        status.setText(getString(R.string.billing_not_purchased, result.toString()));
                    }
                }
            }
        });
    }
}
