/*
 * Each instance turns one socket request into a call that waits for a single reply. The
 * constructor shows a non-cancelable loading dialog and starts a 30-second timeout. If a session
 * exists, it registers a SessionListener on it, and then it sends the request through
 * MasterSocket. The first reply whose type is in the listener's list hides the dialog, cancels the
 * timeout, unregisters the listener and passes the reply to the result handler. If the timeout
 * fires first, it shows a network error dialog whose dismissal signals the error handler. With a
 * null context the constructors do nothing.
 */
package com.mobile.viting.server;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.server.masterdata.ResponseRoot;

import tordalix.app.libs.activities.HandaActivity;

import org.jboss.netty.channel.ExceptionEvent;

import unnamed.LoadingDialog;

/**
 * Socket을 API처럼 사용하기 위한 Wrapper
 * */
public class MasterSocketLikeAPI {
	/**
	 * Used for the dialogs, the string resources and the isFinishing checks.
	 */
	Activity _context;
	Handler _resultHandler = null;
	Handler _errorHandler = null;
	Handler _timeoutHandler = null;
	private LoadingDialog _progressDialog;
	SessionListener sessionListener;
	
	/**
	 * Covers the requests that need no target: RANDOM_MATCHING_START, RANDOM_MATCHING_CANCEL,
	 * RANDOM_MATCHING_REQUEST_C and RANDOM_MATCHING_REQUEST_C_VIDEO. With any other type nothing
	 * is sent, but the dialog and timeout still start.
	 */
	public MasterSocketLikeAPI(Activity context, String msgType){
		if(context != null){
			init(context);
			sendSocket(msgType);
		}
	}
	
	/**
	 * Covers RANDOM_MATCHING_CONFIRM and TARGET_VIDEO_REQUEST, which both send a status and a
	 * target user seq.
	 */
	public MasterSocketLikeAPI(Activity context, String msgType, int status, int targetUserSeq){
		if(context != null){
			init(context);
			sendSocket(msgType, status, targetUserSeq);
		}
	}
	
	/**
	 * The steps run in this order: create the timeout handler, replace the dismiss hook, show the
	 * dialog, then register the listener. The caller sends the request only after all of these.
	 */
	public void init(Activity context){
		_context = context;
		
		// Fires only if no matching reply removed message 0 before the delay runs out. The request
		// has then failed, so a later reply no longer reaches the result handler.
		_timeoutHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				cancelDialog();
				if (MasterServer.getInstance().getSession() != null) {
					MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
				}
				if(_context != null && _context.isFinishing() == false){
					try{
						CommonAlertDialog dialog = new CommonAlertDialog(_context,
								_context.getString(R.string.app_name),
								_context.getString(R.string.network_error),
								_context.getString(R.string.dialog_button_1), _context.getString(R.string.dialog_button_1));
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								if (MasterServer.getInstance().getSession() == null
										|| MasterServer.getInstance().getSession().getChannel() == null) {
									if (MasterServer.getInstance()
											.getSession() != null) {
										MasterServer.getInstance().stopClient();
									}
								}	
								
								// _errorHandler must have been set by this point, or this line
								// throws NullPointerException.
								_errorHandler.sendEmptyMessage(0);
							}
						});
						dialog.setShowCancelBtn(false);
						dialog.show();
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				
			}
		};
		// 1000 * 30 gives 30000 ms.
		_timeoutHandler.sendEmptyMessageDelayed(0, 1000 * 30);
		
		// Replaces the activity's hDismissHandler with one that only hides this instance's dialog.
		if(context instanceof HandaActivity){
			((HandaActivity) context).hDismissHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					cancelDialog();
				}
			};
		}
		
		try{
			if(_context != null && _context.isFinishing() == false){
				_progressDialog = new LoadingDialog(_context);
				// Not cancelable, so the dialog closes only through a reply, the timeout or the
				// activity's dismiss hook.
				_progressDialog.setCancelable(false);
				_progressDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		
		
		// If there is no session, no listener is registered, and only the timeout can end the
		// wait.
		if(MasterServer.getInstance() != null && MasterServer.getInstance().getSession() != null){
			sessionListener = new SessionListener() {
				
				@Override
				public boolean onReceived(ResponseRoot obj) {
					// Every branch follows the same order: hide the dialog, cancel the timeout,
					// unregister, then post the reply to _resultHandler with what = 0. So only the
					// first matching reply is delivered. sendResult reads _resultHandler only after
					// the call that sent the request has returned.
					if(MasterServerMsgType.RANDOM_MATCHING_START.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);
					}else if(MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);
					}else if(MasterServerMsgType.TARGET_VIDEO_REQUEST.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);						
					}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);						
					}else if(MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);						
					}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(obj.getMsgType())){
						cancelDialog();
						_timeoutHandler.removeMessages(0);
						MasterServer.getInstance().getSession().removeSessionListeners(sessionListener);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = obj;
						sendResult(msg);						
					}
					
					// Returns false whether or not the reply matched.
					return false;
				}
				
				@Override
				public void onServerFail(ResponseRoot obj) {
				}
				
				@Override
				public boolean onException(ExceptionEvent e) {
					return false;
				}
				
				@Override
				public boolean onDisconnected() {
					return false;
				}
				
				@Override
				public boolean onConnected() {
					return false;
				}
			};
			MasterServer.getInstance().getSession().addSessionListeners(sessionListener);
		}
		
	}
	
	/**
	 * Any type not listed sends nothing.
	 */
	private void sendSocket(String msgType){
		if(MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(msgType)){
			MasterSocket.randomMatchCancel();
			
		}else if(MasterServerMsgType.RANDOM_MATCHING_START.equals(msgType)){
			MasterSocket.randomMatchStart();
		}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(msgType)){
			MasterSocket.CuserMatchStart();
		}else if(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(msgType)){
			MasterSocket.CVideouserMatchStart();
		}
	}
	
	private void sendSocket(String msgType, int status, int targetUserSeq){
		if(MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(msgType)){
			MasterSocket.randomMatchConfirm(status, targetUserSeq);
		}else if(MasterServerMsgType.TARGET_VIDEO_REQUEST.equals(msgType)){
			MasterSocket.videoCallRequest(status, targetUserSeq);
		}
	}
	
	/**
	 * The request goes out in the constructor, before the caller sets its result handler, so a
	 * fast reply is passed on through the caller's looper, after that call has returned.
	 */
	final void sendResult(final Message msg) {
		_timeoutHandler.post(new Runnable() {
			@Override
			public void run() {
				// _resultHandler must be set before this runnable runs, or it throws
				// NullPointerException.
				_resultHandler.sendMessage(msg);
			}
		});
	}

	public void setResultHandler(Handler handler){
		this._resultHandler = handler;
	}
	
	public void setErrorHandler(Handler handler){
		this._errorHandler = handler;
	}

	/**
	 * Does nothing once the activity is finishing, and any exception from dismiss is printed and
	 * swallowed.
	 */
	final void cancelDialog() {
		try{
			if (_context != null) {
				if (_context.isFinishing() == false) {
					if (_progressDialog != null && _progressDialog.isShowing()) {
						_progressDialog.dismiss();
					}
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
}
