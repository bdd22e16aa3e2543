package com.miritor.babysfirstcoloringbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The welcome screen's house ad: a WebView over a dimmed overlay with a close button. Building
 * one starts AdLoadRunnable, which fetches the ad from the server that R.string.ad_base_url
 * names.
 */
public class AdView extends RelativeLayout implements View.OnClickListener {

	String baseUrl;
	String requestUrl;
	WebView webView;
	View loadingView;
	Button closeButton;
	/** The ad's container; the close button and a tapped link hide it. */
	View overlayView;
	/** The context, told whether ad content is shown. */
	AdStateListener stateListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseUrl = context.getString(R.string.ad_base_url);
		stateListener = (AdStateListener) context;

		RelativeLayout overlay = new RelativeLayout(context);
		overlay.setBackgroundColor(0xCC000000);
		overlayView = overlay;

		// Until HtmlLoadTask has an ad, the views stay in the hidden state it also uses.
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.INVISIBLE);
		LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		centered.addRule(RelativeLayout.CENTER_IN_PARENT);
		overlay.addView(loadingView, centered);

		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.setVisibility(View.GONE);
		LayoutParams filled = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		filled.setMargins(24, 72, 24, 24);
		overlay.addView(webView, filled);

		closeButton = new Button(context);
		closeButton.setText("Close");
		closeButton.setVisibility(View.INVISIBLE);
		closeButton.setOnClickListener(this);
		LayoutParams corner = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		corner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		corner.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		overlay.addView(closeButton, corner);

		addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		new Thread(new AdLoadRunnable(this)).start();
	}

	/**
	 * The close button hides the ad.
	 */
	@Override
	public void onClick(View v) {
		overlayView.setVisibility(View.GONE);
	}

	/**
	 * HTTP GET of url; the body as UTF-8 text.
	 */
	static String downloadHtml(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
