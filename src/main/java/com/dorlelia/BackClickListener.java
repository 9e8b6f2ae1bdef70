/*
 * Closes the face comparison screen when the back view is tapped, by finishing the activity it
 * holds.
 */
package com.dorlelia;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	private final FaceCompareActivity activity;
	
	BackClickListener(FaceCompareActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
