/*
 * Turns the timer tasks' messages into view and sound changes on the activity. Each message code
 * picks one step: a round reveal, a countdown image, the losing sound, or the final result panel.
 */
package com.dorlelia;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.will.facevaluepk.R;

class ResultHandler extends Handler {
	private final FaceCompareActivity activity;
	
	ResultHandler(FaceCompareActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FaceCompareActivity.MSG_ONE_ROUND:
			activity.revealRound();
			break;
		case FaceCompareActivity.MSG_COUNT:
			activity.peerImage.setImageResource(activity.countdownImageIds[msg.arg1]);
			activity.peerImage.startAnimation(activity.scaleAnimation);
			break;
		case FaceCompareActivity.MSG_OHNO:
			activity.releasePlayer();
			// The previous player is released first, so the activity holds only one player at a
			// time.
			activity.player = MediaPlayer.create(activity, R.raw.oh);
			try {
				activity.player.start();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FaceCompareActivity.MSG_RESULT:
			activity.userResultImage.setImageResource(R.drawable.fail);
			activity.peerResultImage.setImageResource(R.drawable.ko);
            activity.revealRound();
            // With 20 faces and stopRound 14, the score is 14 × 100 / 20 = 70.
            float score = activity.stopRound*100f/activity.faceImageIds.length;
            activity.scoreText.setText("您惜败于"+activity.celebNames[activity.roundIndex]+"\n最终得到"+Math.round(score)+"分！");
            // There are fewer comments than faces, so the index wraps: roundIndex 13 with 8
            // comments picks entry 5.
            activity.commentText.setText(activity.comments[activity.roundIndex % activity.comments.length]);
            activity.conclusionLayout.setVisibility(View.VISIBLE);
            activity.conclusionLayout.startAnimation(activity.fadeAnimation);
			break;
		}
	}
}
