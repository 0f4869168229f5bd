/*
 * Shows a web page in a full-size dialog. A progress dialog appears first and is swapped for the
 * page dialog only when loading finishes.
 */
package com.selmeza.ars.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebkitUtil {

	/**
	 * Loads the given page and shows it in a dialog once it has finished loading.
	 */
	public static void loadWebPage(Context context, String url, int titleStringID, int pleaseStringID) {
		// Resolves the two string resources, then delegates to the String overload.
		loadWebPage(context, url, context.getString(titleStringID), context.getString(pleaseStringID));
	}

	/**
	 * Loads the given page and shows it in a dialog once it has finished loading.
	 */
	public static void loadWebPage(Context context, String url, String title, String pleaseWait) {
		// The progress dialog is indeterminate and cancelable. Cancelling it does not stop the
		// load, so the page dialog still appears once loading finishes.
		final ProgressDialog progress = ProgressDialog.show(context, title, pleaseWait, true, true);
		final WebView webview = new WebView(context);

		final Dialog dialog = new Dialog(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent ev) {
				// Every key is consumed by returning true, and only Back closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return true;
			}

		};

		// Android requires window features to be requested before content is added, so this must
		// stay ahead of addContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.addContentView(webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));

		webview.loadUrl(url);

		// The client is attached after loadUrl. On page finish it swaps the progress dialog for
		// the page dialog.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.dismiss();
				dialog.show();
			}
		});
	}
}
