/*
 * Runs a phone-number payment inside a WebView. onCreate reads the member and item numbers from
 * the launching intent and finishes at once if either is missing. It then configures the WebView
 * and has HttpRequest call "pay.phone", with resultHandler given as the result handler. The page
 * reports back in one of two ways: by calling the JsBridge object exposed as "android", or by
 * navigating to a toapp: URL that PaymentWebViewClient intercepts. Both paths end in the
 * subclass's onSuccessPayment or onFailedPayment, and the back key asks for confirmation instead
 * of leaving directly.
 */
package tordalix.app.libs.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tordalix.app.libs.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.BackHandler;
import unnamed.CancelDismissListener;
import unnamed.ConfirmDialog;
import unnamed.HttpRequest;
import unnamed.JsResultDismissListener;
import unnamed.PaymentResultHandler;

/**
 * <pre>
 * tordalix.app.libs.payment
 *      |_ HandaPaymentByPhoneActivity.java
 *
 * 공통 전화번호 결제 액티비티 (웹뷰)
 * </pre>
 */
public abstract class HandaPaymentByPhoneActivity extends Activity{
	/**
	 * 결제에 성공하였을 경우 (아이템 번호가 파라미터로 들어옴) 
	 */
	public abstract void onSuccessPayment(String payload);
	
	/**
	 * 결제에 실패하였을 경우
	 */
	public abstract void onFailedPayment();
	
	private WebView webView;
	private String memNo = null;
	
	String fromMethod = null;
	/**
	 * Set in onCreate and later handed to onSuccessPayment as its argument, whatever payload the
	 * page sends.
	 */
	String itemNo = null;
	
	/**
	 * Handed to the HttpRequest in onCreate, so it receives that request's result.
	 */
	private Handler resultHandler = new PaymentResultHandler(this);
	/**
	 * Receives the message sent by JsBridge.prevPage.
	 */
	Handler backHandler = new BackHandler(this);
	/**
	 * Gives code holding only the activity reference, such as JsBridge, access to the private
	 * webView.
	 */
	public static WebView getWebView(HandaPaymentByPhoneActivity activity) { return activity.webView; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		memNo = intent.getExtras().getString("mem_no");
		// A null or empty member number ends the activity before any layout or request is made.
		if(memNo == null || memNo.length() == 0) {
			finish(); //최소한 맴버번호는 있어야 한다.
			return;
		}
		
		//아이템 번호는 필수
		itemNo = intent.getExtras().getString("item_no");
		// Same rule for the item number: null or empty finishes the activity.
		if(itemNo == null || (itemNo != null && itemNo.toString().length() == 0)) {
			finish();
			return;
		}
			
		// May be null; it is then left out of the request.
		String itemCodeOpt = intent.getExtras().getString("item_code_opt");
		
		//from_method는 선택
		if(intent.hasExtra("from_method")){
			fromMethod = intent.getExtras().getString("from_method");
		}
		
		this.setContentView(R.layout.handa_activity_common_payment);
		
		webView = (WebView)findViewById(R.id.webview);
		
		//디바이스의 density에 따라 기본 줌을 정한다.
		DisplayMetrics metrics = new DisplayMetrics();
        // Only the exact high, medium and low densities change the default zoom; any other density
        // keeps the WebView's default.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpi = metrics.densityDpi;
        if(dpi == DisplayMetrics.DENSITY_HIGH) {
        	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(dpi == DisplayMetrics.DENSITY_MEDIUM) {
        	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if(dpi == DisplayMetrics.DENSITY_LOW) {
        	webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
		
		
		WebSettings s = webView.getSettings();
		// Script must be enabled for the page to call the "android" bridge registered below.
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setPluginState(WebSettings.PluginState.ON);
		
		webView.setWebChromeClient(new PaymentWebChromeClient());
		webView.setWebViewClient(new PaymentWebViewClient());
        // Page script reaches these methods as, for example, android.payResult("success").
        webView.addJavascriptInterface(new JsBridge(), "android");
        
        //결제 페이지 요청
        HttpRequest http = new HttpRequest(this);
    	http.addParam("mem_no", memNo);
    	http.addParam("item_no", itemNo);
    	if(itemCodeOpt != null) http.addParam("item_code_opt", itemCodeOpt);
    	// by_app is always sent, while item_code_opt and from_method are only sent when present.
    	http.addParam("by_app", "true");
    	if(fromMethod != null) http.addParam("from_method", fromMethod);
    	http.setResultHandler(resultHandler);
    	// The request is made last, after the WebView, its clients and the bridge are all in
    	// place.
    	http.callBackHttp("pay.phone");
        
	}
	
	// 웹페이지에서 호출하는 브릿지
	final class JsBridge {
		// 결제 결과가 넘어오면 결과 처리 (success 가 아니면 실패)
		@JavascriptInterface
		public final void payResult(String result) { 
			// Only the exact string "success" counts; null or any other value calls
			// onFailedPayment.
			if("success".equals(result)) onSuccessPayment(itemNo);
			else onFailedPayment();
		}
		
		// 페이지 종료 기능
		@JavascriptInterface
		public final void closePage() {  
			finish();
		}
		
		// 이전페이지로 이동
		@JavascriptInterface
		public final void prevPage() {  
			// Does nothing when the WebView has no history to go back to; otherwise the step back
			// is passed to backHandler as message 0.
			if(getWebView(HandaPaymentByPhoneActivity.this).canGoBack())
				backHandler.sendEmptyMessage(0);
		}
		
		// 키보드입력모드 설정
		@JavascriptInterface
		public final void setKeyboard(String keyboardMode) { }
	
	}
	
	// 웹클라이언트를 정의합니다. 
	final class PaymentWebViewClient extends WebViewClient
	{
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			String toapp = "toapp";
			String fail = "fail";
			String success = "success";
			
			//형식에 문제가 없으면  url = toapp:(success/fail):(payload 데이터) 형식임
			String [] parts = url.split(":");
			if(parts.length == 3) {
				if(parts[0].compareTo(toapp) == 0) {
					String payload = parts[2];
					try { payload = URLDecoder.decode(parts[2], "utf-8"); } catch(UnsupportedEncodingException e) {}
					if(parts[1].compareTo(success) == 0) {
						onSuccessPayment(itemNo);
					} else if (parts[1].compareTo(fail) == 0) {
						onFailedPayment();
					}
				}
		    }
			
			//마지막 경로가 close인 URL을 호출하면 액티비티를 finish시킨다.
			else {
				String lastPath = url.substring(url.lastIndexOf("/") + 1);
				if (lastPath.equals("close")) {
					finish();
				}
				
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}
	}

	// 대화상자를 위한 클라이언트를 정의합니다.
    public final class PaymentWebChromeClient extends WebChromeClient 
    {
        /**
         * Shows the alert text in a ConfirmDialog and passes the JsResult to its dismiss listener.
         * If building or showing the dialog throws, result.confirm() is called so the page's alert
         * call returns. Returning true tells the WebView the alert was handled.
         */
        @Override
		public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) { 
        	try { 
        		ConfirmDialog dialog = new ConfirmDialog(view.getContext(), message, false);
        		dialog.setOnDismissListener(new JsResultDismissListener(this, result));
        		dialog.show(); 
        	} catch(Throwable e) { 
        		result.confirm(); 
        		e.printStackTrace(); 
        	} 
        	return true; 
        }
		
    }
    
    
	/**
	 * Back shows a "stop the payment?" dialog and consumes the key by returning true; every other
	 * key returns false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok = true;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				ConfirmDialog dialog = new ConfirmDialog(this, "결제를 중단하시겠습니까?", true);
				dialog.setOnDismissListener(new CancelDismissListener(this, dialog));
				dialog.show();
				break;
			default: 
				ok = false; 
				break;
		}
		return ok;
	};


    
}
