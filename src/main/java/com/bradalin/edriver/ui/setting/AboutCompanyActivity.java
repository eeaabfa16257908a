package com.bradalin.edriver.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bradalin.edriver.R;

/**
 * Shows the page of the extra "url" under the extra "title".
 */
public class AboutCompanyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "title" extra the heading is empty, since setText(null) shows no text.
		setContentView(R.layout.aboutcompany_layout);
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("title"));
		// The layout's return button behaves like the system back key.
		findViewById(R.id.layout_guanyu_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
