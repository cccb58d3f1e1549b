package com.mobile.viting.purchase;

import android.os.Bundle;

import com.mobile.viting.BaseActivity;

/**
 * Sets no layout of its own; opening it runs only BaseActivity's onCreate.
 */
public class PurchaseCoinDialogActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
