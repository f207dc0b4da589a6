/*
 * In-app web page viewer. onCreate takes the URL and title from intent extras and finishes at once
 * if the intent or URL is missing. Otherwise it starts a pulsing loader and loads the URL into a
 * WebView. The loader scales a ColorCircleView down and back without end until onPageFinished
 * cancels it and hides the loader and the tips text. Links followed from the page open through an
 * outside ACTION_VIEW intent rather than inside the WebView. onDestroy stops the loader if the
 * page never finished loading.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.view.ColorCircleView;

public class WebViewActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleText;
	private TextView tipsText;
	private ColorCircleView loadingView;
	private WebView webView;

	private ScaleAnimation loadingAnimation;
	private int repeatCount = 0;

	private String pageTitle = "";
	private String pageUrl = "";

	private void startLoadingAnimation() {
		// Scales from full size down to 10%, pivoting on the view's centre (0.5, 0.5 relative to
		// itself).
		loadingAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f,
				0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatMode(Animation.REVERSE);
		loadingAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				try {
					repeatCount++;
					// With REVERSE mode, repeats alternate between the small and full ends of the
					// scale. Odd counts (1, 3, 5) land at the shrunk end after 1 s, 3 s and 5 s,
					// so the color changes every 2 s while the circle is smallest.
					if ((repeatCount % 2) != 0)
						loadingView.advanceColor();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		loadingView.startAnimation(loadingAnimation);
	}

	private void setupWebView() {
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Passing true also clears the cached files on disk, so each visit fetches the page again.
		webView.clearCache(true);

		WebSettings webSettings = webView.getSettings();
		if (webSettings != null) {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					loadingView.clearAnimation();
					// onPageFinished can fire more than once, for example on redirects, so the
					// field is nulled to cancel the animation only once.
					if (loadingAnimation != null) {
						loadingAnimation.cancel();
						loadingAnimation = null;
					}
					loadingView.setVisibility(View.GONE);
					tipsText.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webView.loadUrl(pageUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);

		Intent activityIntent = getIntent();
		if(activityIntent == null) {
			// The return skips binding the views and loading, so the activity closes without any
			// setup.
			finish();
			return;
		}
		pageUrl = activityIntent.getStringExtra("webUriString");
		if(SystemUtils.isEmpty(pageUrl)) {
			finish();
			return;
		}
		// Only the URL is checked; a missing title reaches setText as null.
		pageTitle = activityIntent.getStringExtra("webTittleString");

		backButton = (ImageView) findViewById(R.id.btnBack);
		titleText = (TextView) findViewById(R.id.txtTitle);
		loadingView = (ColorCircleView) findViewById(R.id.circleWait);
		tipsText = (TextView) findViewById(R.id.txtTips);
		webView = (WebView) findViewById(R.id.webBrowser);

		titleText.setText(pageTitle);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		startLoadingAnimation();
		setupWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// loadingView is still null if onCreate returned early, and the catch absorbs the
			// resulting exception.
			loadingView.clearAnimation();
			if (loadingAnimation != null) {
				loadingAnimation.cancel();
				loadingAnimation = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
