package com.mobile.viting.purchase;

import android.os.Bundle;

/**
 * The purchase dialog opened on its coin tab (a coin shortage); the store's result goes back to the caller.
 */
public class PurchaseCoinDialogActivity extends PurchaseTicketItemDialog{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("coin", true);
        super.onCreate(savedInstanceState);
    }
}
