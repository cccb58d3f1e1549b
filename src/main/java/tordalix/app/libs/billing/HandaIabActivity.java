/*
 * Base activity that sets up in-app billing for the store named in the application's
 * PaymentConfig. A store type containing google loads the SKU list, offers a retry dialog when the
 * exist_payment_info preference is true, binds the Play billing service and starts IabHelper
 * setup. A tstore type gets an IapPlugin in development or release mode instead. The listener and
 * handler objects are built with this activity and reach its private state through the static
 * getters and setters. verifyWithServer posts the stored purchase data to a server, and onDestroy
 * releases whatever onCreate created.
 */
package tordalix.app.libs.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.vending.billing.IInAppBillingService;
import com.skplanet.dodo.IapPlugin;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.HashMap;

import unnamed.BillingCallback;
import unnamed.BillingException;
import unnamed.BillingServiceConnection;
import unnamed.ConfirmDialog;
import unnamed.ConsumeQueueHandler;
import unnamed.ConsumeResultListener;
import unnamed.HttpRequest;
import unnamed.IabHelper;
import unnamed.InventoryFinishedListener;
import unnamed.Inventory;
import unnamed.LogFileCleanupHandler;
import unnamed.MissedLogCleanupHandler;
import unnamed.Purchase;
import unnamed.PurchaseResultListener;
import unnamed.RetryOnDismissListener;
import unnamed.ServerResponseHandler;
import unnamed.SetupFinishedListener;

public class HandaIabActivity extends Activity {
	public IabHelper mHelper;
  
	private IapPlugin iapPlugin;

	/**
	 * Null until the google branch of onCreate runs, so it stays null for tstore builds.
	 */
	private String[] googleSkuList = null;
	/**
	 * Written and read only through the static setRetryCount and getRetryCount.
	 */
	private int retryCount = 0;
	/**
	 * getSubscribeMap and getIsSubscribe both return this same map, so changes through one show
	 * through the other.
	 */
	private HashMap<String, Boolean> isSubscribe = new HashMap<String, Boolean>();
	/**
	 * Filled by AddParamForSendToServer, where a repeated key replaces the earlier value.
	 * verifyWithServer sends every entry.
	 */
	private HashMap<String,String> paramsForServer = new HashMap<String,String>();
	public BillingCallback iabListener = null;
	/**
	 * When null, verifyWithServer leaves the HttpRequest's own URL unchanged; apiForServer works
	 * the same way for the API.
	 */
	public String urlForServer = null;
	public String apiForServer = null;
	
	private IInAppBillingService billingService;
	/**
	 * Created with this activity; setBillingService lets such collaborators store the bound
	 * service on it.
	 */
	private ServiceConnection serviceConnection = new BillingServiceConnection(this);
	
	public IabHelper.InventoryListener inventoryListener = new InventoryFinishedListener(this);
	private Handler serverResultHandler = new ConsumeQueueHandler(this);
	IabHelper.PurchaseFinishedListener consumeListener = new PurchaseResultListener(this);
	/**
	 * Set through setPurchase and read through getPurchase; the type names are used as declared.
	 */
	private Inventory purchase;
	public IabHelper.ConsumeListener purchaseFinishedListener = new ConsumeResultListener(this);
	/**
	 * Assigned by verifyWithServer and read back through getInventory.
	 */
	private Purchase inventory;
	/**
	 * Receives both the success and the error result of the verification request.
	 */
	private Handler responseHandler = new ServerResponseHandler(this);	//서버 검증 결과
	

	/**
	 * File names inside the iab_log folder on external storage, shared by deleteLogFile and
	 * sendLogToServerIfExist.
	 */
	public static String LOG_FILE_NAME="log";
	public static String LOG_MISSED_FILE_NAME="log_missed";
	/**
	 * Static, so all instances and the static upload method share one handler per log file.
	 */
	private static Handler logUploadHandler = new LogFileCleanupHandler();
	private static Handler missedLogUploadHandler = new MissedLogCleanupHandler();
	
	/**
	 * The static setters return the value they stored.
	 */
	public static int setRetryCount(HandaIabActivity activity, int retryCount){
		activity.retryCount = retryCount;
		return retryCount;
	}
	
	public static Inventory setPurchase(HandaIabActivity activity, Inventory purchase){
		activity.purchase = purchase;
		return purchase;
	}
	
	public static IInAppBillingService setBillingService(HandaIabActivity activity, IInAppBillingService billingService){
		activity.billingService = billingService;
		return billingService;
	}
	
	public static HashMap<String, String> getParamsForServer(HandaIabActivity activity){
		return activity.paramsForServer;
	}
	
	public static Handler getResponseHandler(HandaIabActivity activity){
		return activity.responseHandler;
	}
	
	public static Handler getServerResultHandler(HandaIabActivity activity){
		return activity.serverResultHandler;
	}
	
	public static int getRetryCount(HandaIabActivity activity){
		return activity.retryCount;
	}
	
	public static String[] getGoogleSkuList(HandaIabActivity activity){
		return activity.googleSkuList;
	}
	
	public static Inventory getPurchase(HandaIabActivity activity){
		return activity.purchase;
	}
	
	public static HashMap<String, Boolean> getSubscribeMap(HandaIabActivity activity){
		return activity.isSubscribe;
	}
	
	public static Purchase getInventory(HandaIabActivity activity){
		return activity.inventory;
	}
	
	public void SetIabListener(BillingCallback listener){
		iabListener = listener;
	}
	
	public void AddParamForSendToServer(String key, String val){
		paramsForServer.put(key, val);
	}
	
	public void setURLForSendToServer(String url){
		urlForServer = url;
	}
	public void setAPIForSendToServer(String url){
		apiForServer = url;
	}
	
	public HashMap<String, Boolean> getIsSubscribe(){
		return isSubscribe;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Matches store_type as a substring, and the google check runs first. A value containing
		// both google and tstore therefore takes the google branch.
		if(((HALApplication)getApplicationContext()).getSettings().store_type().indexOf("google") != -1 ){
			googleSkuList = (((HALApplication)getApplicationContext()).getSettings().google_sku_list());
	      /**
	       * 미지급 상태로 결제건이 끝났을 경우를 위한 로직 처리시작
	       */
			SharedPreferences mOrderData = PreferenceManager.getDefaultSharedPreferences(this);
			// A missing preference reads as false, so no dialog is shown.
			if(mOrderData.getBoolean("exist_payment_info", false)){
				ConfirmDialog retryDialog = new ConfirmDialog(this, "\uacb0\uc81c\ub418\uc5c8\uc9c0\ub9cc \uc9c0\uae09\ub418\uc9c0 \uc54a\uc740 \ud56d\ubaa9\uc774\uc788\uc2b5\ub2c8\ub2e4.\n\uc7ac\uc9c0\uae09 \uc694\uccad\uc744 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", true);
				// RetryOnDismissListener gets the dialog and the preferences, so it can see the
				// user's choice and the stored order data.
				retryDialog.setOnDismissListener(new RetryOnDismissListener(this, retryDialog, mOrderData));
				retryDialog.show();
			}
			
      try {
          Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
          // setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
          // Any Throwable is caught so that a failed bind does not stop IabHelper setup below.
          serviceIntent.setPackage("com.android.vending");
          bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
      } catch (Throwable e) {
  			e.printStackTrace();
      }
      
      
			 mHelper = new IabHelper(this, (((HALApplication)getApplicationContext()).getSettings().google_iab_public_key()));

			 // The setup result is delivered to SetupFinishedListener, built with this activity.
			 mHelper.startSetup(new SetupFinishedListener(this));
		}else if(((HALApplication)getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1){
			try{
				// A build_type containing debug selects the development environment; any other
				// value selects release.
				if(((HALApplication)getApplicationContext()).getSettings().build_type().contains("debug")){
					iapPlugin = IapPlugin.getPlugin(this, "development");
			    }else{
			    	iapPlugin = IapPlugin.getPlugin(this, "release");
			    }
			}catch(NoClassDefFoundError e){
				e.printStackTrace();
			}catch(ExceptionInInitializerError e){
				e.printStackTrace();
			}
		}
		 
	}
	
	/**
	 * Each release step is guarded on its own, so a failure in one does not skip the others.
	 */
	@Override
	  protected void onDestroy() {
	      super.onDestroy();

	      /** tstore iap destroy	 */
	      if (iapPlugin != null){
	          iapPlugin.exit();
	      }
	      /** google iap dispose */
	      if( mHelper != null ) {
	          try {
				mHelper.dispose();
			} catch (BillingException e) {
				e.printStackTrace();
			}
	      }
	      try{
	    	  if(serviceConnection!=null){
	    		  // unbindService throws IllegalArgumentException when nothing was bound, as in
	    		  // the tstore branch; the catch below absorbs it.
	    		  unbindService(serviceConnection);
	    	  }
	      }catch(Throwable e){
	    	  e.printStackTrace();
	      }
		  // Clearing the helper makes any later onActivityResult skip helper handling.
		  mHelper = null;
	}
	
	// Stores the inventory and sends the saved purchase data to the server for verification
	public static void verifyWithServer(HandaIabActivity mActivity, Purchase inventory1){
	  mActivity.inventory = inventory1;
      SharedPreferences mOrderData = PreferenceManager.getDefaultSharedPreferences(mActivity);
      
      new StringBuilder("process=send info to server data=").append(mOrderData.getString("signed_data", ""));
      
      HttpRequest httpRequest=new HttpRequest(mActivity);
      if(mActivity.urlForServer!=null){
    	  httpRequest.setURL(mActivity.urlForServer);
      }
      if(mActivity.apiForServer!=null){
    	  httpRequest.setAPI(mActivity.apiForServer);
      }
      
      for(String key:mActivity.paramsForServer.keySet()){
    	  httpRequest.addParam(key, mActivity.paramsForServer.get(key));
      }
      httpRequest.addParam("signed_data", mOrderData.getString("signed_data", ""));
      httpRequest.addParam("signature", mOrderData.getString("signature", ""));
      httpRequest.setResultHandler(mActivity.responseHandler);
      httpRequest.setErrorHandler(mActivity.responseHandler);
      httpRequest.callBackHttp("inapp.pay.verify");
	}
	
	public static void noOp(){
		
	}
	
	public static void deleteLogFile(String filename){
		// Deleting an absent file returns false without throwing, and the result is ignored here.
		File cacheDir = new File(Environment.getExternalStorageDirectory()+"/iab_log");
		File file = new File(cacheDir, filename);
		file.delete();
	}
	
	/**
	 * Each of the two log files is uploaded only if it exists, each in its own request without a
	 * loading indicator. Each result goes to its own static handler.
	 */
	public static void sendLogToServerIfExist(Context context){
		File cacheDir = new File(Environment.getExternalStorageDirectory()+"/iab_log");
		File file = new File(cacheDir, LOG_FILE_NAME);
		if(file.exists()){
			HttpRequest requestTask = new HttpRequest(context);
			requestTask.setLoading(false);
			requestTask.setFile(file, 0);
			requestTask.setResultHandler(logUploadHandler);
			requestTask.callBackHttp("upload.log");
		}
		
		file = new File(cacheDir, LOG_MISSED_FILE_NAME);
		if(file.exists()){
			HttpRequest requestTask1 = new HttpRequest(context);
			requestTask1.setLoading(false);
			requestTask1.setFile(file, 0);
			requestTask1.setResultHandler(missedLogUploadHandler);
			requestTask1.callBackHttp("upload.log");
		}
		
	}
	
	/**
	 * After the local check, the result goes to mHelper whenever it is non-null, unless the type
	 * check throws. super is called only when the helper does not handle the result. When mHelper
	 * is null, as for tstore or after onDestroy, super is never called.
	 */
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the purchase request code with RESULT_OK, a missing RESPONSE_CODE counts as 0. Integer
		// and Long are accepted, and any other type throws.
		if( requestCode == 10001){
			if(resultCode == RESULT_OK){
				Object code = data.getExtras().get("RESPONSE_CODE");
				int responseCode;
				if (code == null) {
					responseCode = 0;
				}
				else if (code instanceof Integer) {
					responseCode = ((Integer)code).intValue();
				}
				else if (code instanceof Long) {
					// A Long code is narrowed with intValue, so a value outside the int range
					// would wrap.
					responseCode = ((Long)code).intValue();
				}
				else {
					throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
				}

		           if(responseCode == 0){
		                String purchaseDataString = data.getStringExtra("INAPP_PURCHASE_DATA");
		                String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		                new StringBuilder("purchase_data:").append(purchaseDataString).append("\tdata signature:").append(signature);
		            }
			}
		}
	    if (mHelper != null ){
	    	
	    	if(!mHelper.handleActivityResult(requestCode, resultCode, data)){
	    		super.onActivityResult(requestCode, resultCode, data);
	    	}
	    }
	  }	

}
