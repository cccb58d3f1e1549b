// Stand-in for the Google Play billing service behind IInAppBillingService (com.android.vending.billing).
// It answers unpaid: billing unavailable (3), no purchase screen (getBuyIntent 3), nothing owned.
// Only a test's own call to setPaidForTest changes that: the item then shows as owned ("inapp" type)
// with the given purchase data and signature, billing is available, and consuming it (by the
// purchaseToken in its data) removes it. The data is handed on as given; nothing here signs or checks it.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInBilling extends IInAppBillingService.Stub {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // sku -> {purchase data JSON, signature}; only setPaidForTest fills it
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    /**
     * For tests only: marks the sku as bought with this purchase data and signature, or, with a null
     * purchaseJson, as not bought again.
     */
    public static void setPaidForTest(String sku, String purchaseJson, String signature) {
        synchronized (owned) {
            if (purchaseJson == null) {
                owned.remove(sku);
            } else {
                owned.put(sku, new String[]{purchaseJson, signature});
            }
        }
    }

    StandInBilling() {
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        synchronized (owned) {
            return owned.isEmpty() ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE : BILLING_RESPONSE_RESULT_OK;
        }
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        int response = isBillingSupported(apiVersion, packageName, type);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", response);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            // The list stays empty for every sku asked, where Play's service puts one JSON details
            // string per known sku of ITEM_ID_LIST.
            result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        }
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // Always 3 with no BUY_INTENT, whatever the sku, where Play's service answers 0 with a
        // BUY_INTENT PendingIntent that opens its purchase screen.
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // continuationToken is ignored and INAPP_CONTINUATION_TOKEN is never set, so every owned
        // item comes in one reply.
        if ("inapp".equals(type)) {
            synchronized (owned) {
                for (Map.Entry<String, String[]> item : owned.entrySet()) {
                    skus.add(item.getKey());
                    data.add(item.getValue()[0]);
                    signatures.add(item.getValue()[1]);
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (owned) {
            Iterator<String[]> items = owned.values().iterator();
            while (items.hasNext()) {
                String token = tokenOf(items.next()[0]);
                if (token != null && token.equals(purchaseToken)) {
                    items.remove();
                    return BILLING_RESPONSE_RESULT_OK;
                }
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    private static String tokenOf(String purchaseJson) {
        try {
            return new JSONObject(purchaseJson).optString("purchaseToken", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
