/*
 * Base for screens that can be opened from several entry points. onCreate reads an entry tag from
 * a bundle extra, and onBackPressed uses that tag to decide whether to start MainActivity after
 * finishing. Subclasses share a result title and description through the getters and setters.
 * showResultFragment fades in loadingLayout and swaps a ResultFragment into frmContainer. This
 * class never assigns iconView, loadingLayout or shimmerAnimator, so showResultFragment only shows
 * anything once loadingLayout has been set.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.device.SystemUtils;
import com.dalvevan.master.optimizer.fragment.ResultFragment;
import com.dalvevan.master.optimizer.powercleaner.R;

public class EntranceActivity extends BaseActivity {
	/**
	 * Entry tag read in onCreate; only the value "entrance_main" skips the MainActivity launch on
	 * back.
	 */
	protected String entrance;
	protected Boolean showBanner = false;

	protected String optimizeKey = "";
	protected String resultDescription = "";
	protected String resultTitle = "";
	protected boolean animating = false;

	protected com.romainpiel.shimmer.Shimmer shimmerAnimator;

	protected ImageView iconView;
	protected LinearLayout loadingLayout;

	@Override
	public void onBackPressed() {
		// The screen finishes first; then, unless it was opened from the main entry, MainActivity
		// is started with FLAG_ACTIVITY_NEW_TASK.
		finish();

		if(!"entrance_main".equals(entrance)) {
			try {
				Intent intent = new Intent(EntranceActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent activityIntent = null;
		try {
			activityIntent = getIntent();
			if(activityIntent != null) {
				Bundle pageBundle = activityIntent.getBundleExtra("optimize_bunlde_key");
				if(pageBundle != null) {
					// getString returns "entrance_main" when the key is absent or maps to null,
					// but an empty string passes through unchanged.
					entrance = pageBundle.getString("optimize_bunlde_field_entrance", "entrance_main");
				}
			}
			// Second fallback, applied even when no intent or bundle was found, so entrance can
			// still be set when the reads above were skipped.
			if(SystemUtils.isEmpty(entrance)) {
				entrance = "entrance_main";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null unless assigned elsewhere, because this class never creates the shimmer.
		if (shimmerAnimator != null) {
			shimmerAnimator.cancel();
		}
	}

	public void setResultDescription(String value) {
		resultDescription = value;
	}

	public String getResultTitle() {
		return resultTitle;
	}

	public void setResultTitle(String value) {
		resultTitle = value;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void showResultFragment() {
		try {
			loadingLayout.setVisibility(View.VISIBLE);
			Animation fadein = AnimationUtils.loadAnimation(EntranceActivity.this, R.anim.fade_in);
			// 300 ms overrides whatever duration the fade_in resource defines.
			fadein.setDuration(300);
			loadingLayout.startAnimation(fadein);

			ResultFragment fragment = new ResultFragment();
			FragmentTransaction tran = getFragmentManager().beginTransaction();
			tran.replace(R.id.frmContainer, fragment);
			// commitAllowingStateLoss does not throw when called after the activity saved its
			// state, where commit() would; the replacement may then be lost if the state is
			// restored.
			tran.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
