/*
 * Reads incoming SMS broadcasts and hands the code inside the message text to the
 * password-recovery and email-signup screens. Each PDU fragment is decoded and parsed on its own,
 * and a failure on one fragment does not stop the rest.
 */
package com.mobile.viting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.mobile.viting.login.FindPasswordActivity;
import com.mobile.viting.login.SignupEmailActivity;

public class SMSReceiver extends BroadcastReceiver {
	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	static final String logTag = "SmsReceiver";

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages;
		
		this.mContext = context;
		
		try {
			// A broadcast with no action throws here, and the outer Throwable catch swallows it.
			if (intent.getAction().equals(ACTION)) {		
				
				StringBuilder log =  new StringBuilder();
				Bundle bundle = intent.getExtras();
	
				// bundle에서 "pdus"라는 키값으로 씸
				if (bundle != null) {
					// Object 배열로 pdus라는 키값으로 된 값들 저장 ( 이 값들은 문자 조각들이다 )
					Object[] pdus = (Object[])bundle.get("pdus"); // pdu값 형식으로 온다
					if (pdus == null || pdus.length <= 0) return;
				
					messages = new SmsMessage[pdus.length];	 	// 받은 메시지 조각을 저장할 객체
					for (int i=0; i<pdus.length; i++) {
						try {
							messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);		// pdus값을 다시 문자 값으로 바꿈
							String msg = messages[i].getMessageBody();
							// Keeps the text between the first "(" and the first ")": "code (4821)
							// sent" gives "4821". Without a ")" the end index is -1 and substring
							// throws, so that fragment is skipped.
							msg = msg.substring(msg.indexOf("(")+1, msg.indexOf(")"));
							Log.i("receiver", msg);
							
							// Each screen with a live instance receives the code, so both get it
							// if both are open.
							if (FindPasswordActivity.getInstance() != null)
								FindPasswordActivity.getInstance().setAuthNumber(msg);
							if (SignupEmailActivity.getInstance() != null)
								SignupEmailActivity.getInstance().setAuthNumber(msg);
						
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

}
