/*
 * Hosts FaceCompareActivity for the tests and for a manual run. prepareHost sets the shadow sound
 * and image behaviour and warms the host once. launch builds the activity from an intent,
 * idleUntil pumps the main looper while the game's Timer posts to it, and shownId, shown and sound
 * report what is shown and played. play chains these to print every change until the conclusion
 * appears, then presses back and tears the activity down.
 */
package com.dorlelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import net.will.facevaluepk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start of the face-off screen here: Robolectric hosts it in place of a phone, and its
 * ShadowMediaPlayer stands in for the sound device. Not part of the default test run; start it with
 * mvn test -Dtest=FaceCompareStart -Dphoto=PATH -Dgender=N -Dage=N
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCompareStart {
	/** A whole game takes at most 3000 + 19 * 800 ms; this leaves room for the host. */
	static final long GAME_MS = 25000;

	/**
	 * Static, so only the first prepareHost call makes the warm-up launch.
	 */
	private static boolean preloaded;

	/**
	 * Tells the host's shadows what a phone has: sounds that load and play for the 3 s that
	 * res/raw's files last, photos that decode to nothing when they can't be read, and a framework
	 * already loaded, as a phone preloads it. The host's first launch loads its classes for seconds,
	 * which the game's Timer doesn't wait for, so one launch is made and closed first.
	 */
	static void prepareHost() {
		// Sounds load with a 3000 ms duration and no preparation delay; a test that swaps this
		// provider gets it back on the next prepareHost.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		if (!preloaded) {
			// The warm-up uses an empty photo and age 0, and is drained and destroyed before any
			// real game starts.
			ActivityController<FaceCompareActivity> first = launch("", 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			first.pause().stop().destroy();
			preloaded = true;
		}
	}

	static ActivityController<FaceCompareActivity> launch(String photo, int gender, int age) {
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.putExtra("bitmap", photo).putExtra("gender", gender).putExtra("age", age);
		// setup takes the activity through create, start, resume and becoming visible before the
		// controller is returned.
		return Robolectric.buildActivity(FaceCompareActivity.class, intent).setup();
	}

	/**
	 * Runs what the game's Timer posted to the main looper until done holds or timeoutMs passes.
	 */
	static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// idle runs only what is already queued, and the 5 ms sleep gives the Timer's thread
			// time to post more; the condition is checked before the deadline, so a finish at the
			// deadline still counts.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(5);
		}
	}

	/**
	 * The drawable resource that the view shows, 0 for a photo and -1 for nothing.
	 */
	static int shownId(ImageView view) {
		Drawable d = view.getDrawable();
		if (d == null || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null) {
			return -1;
		}
		// A drawable not built from a resource reports no positive id, and Math.max folds that
		// into 0 for the user's photo.
		return Math.max(shadowOf(d).getCreatedFromResId(), 0);
	}

	static String shown(ImageView view) {
		int id = shownId(view);
		return id > 0 ? view.getResources().getResourceEntryName(id) : id == 0 ? "photo" : "(no image)";
	}

	static String sound(FaceCompareActivity activity) {
		// The player is null when its sound failed to load and after destroy.
		if (activity.player == null) {
			return "none";
		}
		return activity.getResources().getResourceEntryName(shadowOf(activity.player).getSourceResId())
				+ (activity.player.isPlaying() ? " playing" : " not playing");
	}

	@Test
	public void play() throws InterruptedException {
		prepareHost();
		ActivityController<FaceCompareActivity> controller = launch(System.getProperty("photo"),
				Integer.getInteger("gender", 0), Integer.getInteger("age", 0));
		FaceCompareActivity activity = controller.get();
		System.out.println("user: " + shown(activity.userImage) + "; sound: " + sound(activity));
		// A one-element array lets the lambda keep the last printed line, since captured locals
		// must be effectively final.
		String[] last = {""};
		// The result is ignored, so a run that times out still prints its final state.
		idleUntil(() -> {
			String now = "peer: " + shown(activity.peerImage);
			if (activity.peerLabel.getVisibility() == View.VISIBLE) {
				now += " " + activity.peerLabel.getText() + "; badges: " + shown(activity.userResultImage)
						+ "/" + shown(activity.peerResultImage) + "; score bar: "
						+ activity.scoreLayout.getLayoutParams().height + "px";
			}
			if (!now.equals(last[0])) {
				System.out.println(now);
				last[0] = now;
			}
			return activity.conclusionLayout.getVisibility() == View.VISIBLE;
		}, GAME_MS);
		System.out.println("sound: " + sound(activity));
		System.out.println(activity.scoreText.getText());
		System.out.println(activity.commentText.getText());
		activity.findViewById(R.id.backbtn).performClick();
		System.out.println("back: finishing " + activity.isFinishing());
		controller.pause().stop().destroy();
		System.out.println("destroyed; sound: " + sound(activity));
	}
}
