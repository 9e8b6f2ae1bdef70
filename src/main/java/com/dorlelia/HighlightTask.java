/*
 * On each timer tick, advances the shared countdown index and, for the first three ticks only,
 * posts MSG_COUNT carrying that index.
 */
package com.dorlelia;

import java.util.TimerTask;

class HighlightTask extends TimerTask {
	private final FaceCompareActivity activity;
	
	HighlightTask(FaceCompareActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.countdownIndex++;
		if (activity.countdownIndex < activity.countdownImageIds.length) {
			activity.handler.obtainMessage(FaceCompareActivity.MSG_COUNT, activity.countdownIndex, 0).sendToTarget();
		}
	}
}
