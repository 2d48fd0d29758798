/*
 * Shows a web page inside a titleless, cancelable dialog. setUrl stores the address in both the
 * field and the fragment arguments. onCreateDialog then builds the dialog from a layout, wires the
 * close button, and sets up and loads the WebView. A WebViewClient shows the progress bar while
 * each page loads and keeps followed links in the same view. initDialog must run before the other
 * two setup methods, because they look up their views in the dialog it creates.
 */
package ui.web;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import lb.Layouts;
import lb.ViewIds;

public class WebViewDialogFragment extends DialogFragment {
	public String url = "";
	public WebView webView;
	public ProgressBar progressBar;
	public Dialog dialog;
	public Button closeButton;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog made by the superclass is discarded; the one returned is built by initDialog.
		super.onCreateDialog(savedInstanceState);
		// A recreated fragment gets its url back from its arguments.
		if (getArguments() != null) {
			// If the arguments hold no "url" key, getString gives null and that is what gets
			// loaded.
			url = getArguments().getString("url");
		}
		initDialog();
		bindCloseButton(closeButton);
		loadWebPage();
		return dialog;
	}

	public void initDialog() {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layouts.dialog_webview_layout);
		dialog.setCancelable(true);
    	progressBar = dialog.findViewById(ViewIds.twtProgressBar);
	}
	
	public void loadWebPage() {
		
		webView = dialog.findViewById(ViewIds.wb_webview);
		
		//keep the scroll bars from fading
		webView.setScrollbarFadingEnabled(false); 
		
		//to turn off horizontal scroll Bar
		webView.setHorizontalScrollBarEnabled(false);
		
		//enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		
		//set custom user-agent string
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		webView.clearCache(true);
		//load the initial url
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view,
		            String url) {
		        getProgressBar(WebViewDialogFragment.this).setVisibility(View.GONE);
		    }
		 
		    @Override
		    public void onPageStarted(WebView view, String url,
		            Bitmap favicon) {
		        getProgressBar(WebViewDialogFragment.this).setVisibility(View.VISIBLE);
		    }
		    @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads in this same WebView, and returning true stops the
                // system from handling it elsewhere.
                view.loadUrl(url);
                return true;
            }
		});
	}
	
	public void bindCloseButton(Button closeButton) {
		// The passed-in button is replaced by the one from the dialog layout, which is also stored
		// in the field.
		closeButton = this.closeButton = dialog.findViewById(ViewIds.bt_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogOf(WebViewDialogFragment.this).dismiss();
            }
        });
	}
	
	public static Dialog dialogOf(WebViewDialogFragment webViewDialogFragment){
		return webViewDialogFragment.dialog;
	}

	public static ProgressBar getProgressBar(WebViewDialogFragment webViewDialogFragment) {
		 
        return webViewDialogFragment.progressBar;
        
	}
	
	public void setUrl(String url){
		this.url = url;
		// Call this before the dialog is created, because onCreateDialog overwrites the field with
		// the value read from these arguments.
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		setArguments(arguments);
	}
}
