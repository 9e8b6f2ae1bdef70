package com.dorlelia;

import java.util.TimerTask;

class RoundTask extends TimerTask {
	private final FaceCompareActivity activity;
	
	RoundTask(FaceCompareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.roundIndex++;
		if (activity.roundIndex < activity.stopRound) {
			activity.handler.obtainMessage(FaceCompareActivity.MSG_ONE_ROUND).sendToTarget();
		}
		else {
			// At stopRound the rounds end. OHNO is posted before RESULT so the sound changes before
			// the result shows.
			this.cancel();
			activity.handler.obtainMessage(FaceCompareActivity.MSG_OHNO).sendToTarget();
			activity.handler.obtainMessage(FaceCompareActivity.MSG_RESULT).sendToTarget();
		}
	}
}
