// Stand-in for Google Play's in-app billing service interface (com.android.vending.billing,
// IInAppBillingService.aidl, version 3 calls). There is no Play Store here: Stub.asInterface hands out
// the in-process StandInBilling, which answers unpaid.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /**
         * The stand-in billing service, whatever binder the connection got (none under Robolectric).
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Binder ignored, new StandInBilling each call; AIDL-generated asInterface gives null
            // for a null binder, else its local interface or a proxy.
            return new StandInBilling();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
