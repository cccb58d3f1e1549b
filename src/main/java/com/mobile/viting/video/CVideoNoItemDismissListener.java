/*
 * Dismiss listener that, however the dialog was closed, launches PurchaseTicketItemDialog with the
 * vip extra set to true, using the fragment held by CVideoConfirmHandler.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.viting.purchase.PurchaseTicketItemDialog;

/**
 * Opens the VIP purchase screen after the dialog closes.
 */
class CVideoNoItemDismissListener implements android.content.DialogInterface.OnDismissListener {

	final CVideoConfirmHandler handler;

	CVideoNoItemDismissListener(CVideoConfirmHandler param1) {
		handler = param1;
	}

	public void onDismiss(DialogInterface dialoginterface) {
		Intent intent = new Intent(handler.fragment.getActivity(), PurchaseTicketItemDialog.class);
		intent.putExtra("vip", true);
		// The same request code as the other purchase listener.
		handler.fragment.startActivityForResult(intent, 101);
	}
}
