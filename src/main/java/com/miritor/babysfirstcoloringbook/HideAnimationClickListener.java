/*
 * Click handler that stops the notification button's animation, removes the button from the layout
 * and shows the ad view instead.
 */
package com.miritor.babysfirstcoloringbook;

import android.view.View;

class HideAnimationClickListener implements View.OnClickListener {

	HideAnimationClickListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The animation is cleared first so it no longer runs once the button is gone.
		activity.notificationButton.clearAnimation();
        activity.notificationButton.setVisibility(View.GONE);
        activity.adView.setVisibility(View.VISIBLE);
	}
	
	// FIELDS -----------------------------------------------------------------
	
	final WelcomeActivity activity;
}
