/*
 * Dismiss listener for the no-item notice shown by BothReadyConfirmHandler; it launches
 * PurchaseTicketItemDialog from that handler's fragment.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.viting.purchase.PurchaseTicketItemDialog;

/**
 * After the no-item notice closes, opens the VIP purchase screen. The result comes back to the
 * fragment with request code 101.
 */
class BothReadyNoItemDismissListener implements android.content.DialogInterface.OnDismissListener {

	final BothReadyConfirmHandler handler;

	BothReadyNoItemDismissListener(BothReadyConfirmHandler param1) {
		handler = param1;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		Intent intent = new Intent(handler.fragment.getActivity(), PurchaseTicketItemDialog.class);
		intent.putExtra("vip", true);
		// Starting the activity from the fragment, not from the activity, routes onActivityResult
		// back to the fragment.
		handler.fragment.startActivityForResult(intent, 101);
	}
}
