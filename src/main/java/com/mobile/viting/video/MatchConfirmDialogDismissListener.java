/*
 * Dismiss listener that MatchConfirmHandler attaches to its no-item alert; onDismiss has an empty
 * body, so closing the alert leaves the match state unchanged.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;

/** 내 큐가 없는경우 */
class MatchConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
    final MatchConfirmHandler handler;
    MatchConfirmDialogDismissListener(MatchConfirmHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
