/*
 * Drives the face-off screen under Robolectric through FaceCompareStart's helpers. Each test
 * launches the activity with a photo path, gender and age, then pumps the main looper with
 * idleUntil while the game's Timer posts countdown, round and conclusion updates. Results are read
 * back through shownId and the player's shadow. The @Before step restores the shadow sound and
 * image behaviour before every test, including after the test that makes sounds unloadable.
 */
package com.dorlelia;

import static com.dorlelia.FaceCompareStart.GAME_MS;
import static com.dorlelia.FaceCompareStart.idleUntil;
import static com.dorlelia.FaceCompareStart.launch;
import static com.dorlelia.FaceCompareStart.shownId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.will.facevaluepk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FaceCompareActivityTest {
	@Before
	public void prepareHost() {
		FaceCompareStart.prepareHost();
	}

	/**
	 * The relative path resolves against the working directory, so the photo only decodes when
	 * tests run from the module root.
	 */
	private static String photo() {
		return new File("src/main/res/drawable/u1.png").getAbsolutePath();
	}

	/**
	 * The shadow remembers which raw resource the player was created from, which is how the ring
	 * and oh sounds are told apart.
	 */
	private static int soundOf(MediaPlayer player) {
		return shadowOf(player).getSourceResId();
	}

	@Test
	public void launchShowsPhotoPicksGenderListsAndRings() {
		// Gender 1 selects the female lists, while 0 and 2 both select the male ones; assertSame
		// checks that the game uses those very arrays.
		FaceCompareActivity female = launch(photo(), 1, 30).get();
		assertEquals(0, shownId(female.userImage));
		assertSame(female.femaleImageIds, female.faceImageIds);
		assertSame(female.femaleNames, female.celebNames);
		assertSame(female.femaleComments, female.comments);
		assertEquals(R.raw.ring, soundOf(female.player));
		assertTrue(female.player.isPlaying());

		// prepareHost disallows invalid image data, so an unreadable path leaves a bitmap-less
		// drawable and shownId reports -1 rather than 0.
		FaceCompareActivity male = launch("/no/such/photo.jpg", 2, 30).get();
		assertEquals(-1, shownId(male.userImage));
		assertSame(male.maleImageIds, male.faceImageIds);
		assertSame(male.maleNames, male.celebNames);
		assertSame(male.maleComments, male.comments);
	}

	@Test
	public void soundThatCannotLoadLeavesTheGameGoingSilently() throws InterruptedException {
		// A null media info makes the shadow player fail to load; the activity then keeps no
		// player, yet the countdown still reaches c3.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		FaceCompareActivity activity = launch(photo(), 0, 30).get();
		assertNull(activity.player);
		assertTrue(idleUntil(() -> shownId(activity.peerImage) == R.drawable.c3, 2000));
	}

	@Test
	public void countdownShowsThreeTwoOneWithTheScaleAnimation() throws InterruptedException {
		long start = System.currentTimeMillis();
		FaceCompareActivity activity = launch(photo(), 0, 30).get();
		List<Integer> shown = new ArrayList<>();
		assertTrue(idleUntil(() -> {
			int id = shownId(activity.peerImage);
			// Each new digit is recorded once, and the animation is reset so that hasStarted
			// reflects only the next digit's start.
			if (id > 0 && (shown.isEmpty() || shown.get(shown.size() - 1) != id)) {
				shown.add(id);
				assertTrue(activity.scaleAnimation.hasStarted());
				activity.scaleAnimation.reset();
			}
			return id == R.drawable.c1;
		}, 4000));
		assertEquals(Arrays.asList(R.drawable.c3, R.drawable.c2, R.drawable.c1), shown);
		assertTrue(System.currentTimeMillis() - start >= 2000);
	}

	@Test
	public void eachRoundShowsItsFaceNameBadgesAndOneMoreScoreStep() throws InterruptedException {
		FaceCompareActivity activity = launch(photo(), 0, 30).get();
		List<String> rounds = new ArrayList<>();
		assertTrue(idleUntil(() -> {
			// Each round becomes drawable id, name, both badge visibilities (VISIBLE is 0, giving
			// 00) and bar height; consecutive repeats are dropped, so each round appears once.
			String round = activity.peerLabel.getVisibility() == View.VISIBLE ? shownId(activity.peerImage)
					+ " " + activity.peerLabel.getText() + " " + activity.userResultImage.getVisibility()
					+ activity.peerResultImage.getVisibility() + " " + activity.scoreLayout.getLayoutParams().height
					: null;
			if (round != null && (rounds.isEmpty() || !rounds.get(rounds.size() - 1).equals(round))) {
				rounds.add(round);
			}
			return activity.conclusionLayout.getVisibility() == View.VISIBLE;
		}, GAME_MS));
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < activity.stopRound; i++) {
			// Each round raises the bar by one 20 px step, so round 0 is 20 and round 4 is 100;
			// entries from stopRound on are not compared.
			expected.add(activity.maleImageIds[i] + " " + activity.maleNames[i] + " 00 " + 20 * (i + 1));
		}
		assertEquals(expected, rounds.subList(0, activity.stopRound));
		assertTrue(activity.slideFromRightAnimation.hasStarted());
	}

	@Test
	public void scoreStepDividesTheBarHeightFirst() {
		FaceCompareActivity activity = launch(photo(), 0, 30).get();
		((View) activity.scoreLayout.getParent()).setLayoutParams(new RelativeLayout.LayoutParams(40, 410));
		activity.roundIndex = 4;
		activity.revealRound();
		assertEquals(100, activity.scoreLayout.getLayoutParams().height);
	}

	@Test
	public void stopRoundEndsTheGameWithOhScoreAndComment() throws InterruptedException {
		FaceCompareActivity activity = launch(photo(), 1, 30).get();
		MediaPlayer ring = activity.player;
		assertTrue(idleUntil(() -> activity.conclusionLayout.getVisibility() == View.VISIBLE, GAME_MS));
		int stop = activity.stopRound;
		// The score is five points per round survived, so a stopRound of 13 gives 65, and the
		// comment index is 13 % 8 = 5.
		assertTrue(stop >= 10 && stop <= 19);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
		assertEquals(R.raw.oh, soundOf(activity.player));
		assertTrue(activity.player.isPlaying());
		assertEquals(R.drawable.fail, shownId(activity.userResultImage));
		assertEquals(R.drawable.ko, shownId(activity.peerResultImage));
		assertEquals(activity.femaleImageIds[stop], shownId(activity.peerImage));
		assertEquals(activity.femaleNames[stop], activity.peerLabel.getText().toString());
		assertEquals("您惜败于" + activity.femaleNames[stop] + "\n最终得到" + stop * 5 + "分！",
				activity.scoreText.getText().toString());
		assertEquals(activity.femaleComments[stop % 8], activity.commentText.getText().toString());
		assertTrue(activity.fadeAnimation.hasStarted());
	}

	@Test
	public void backFinishesReleasesTheSoundAndStopsTheTimer() throws InterruptedException {
		ActivityController<FaceCompareActivity> controller = launch(photo(), 0, 30);
		FaceCompareActivity activity = controller.get();
		MediaPlayer ring = activity.player;
		activity.findViewById(R.id.backbtn).performClick();
		assertTrue(activity.isFinishing());
		// After full teardown the player must be gone and the ring released, and a second later
		// countdownIndex must not have moved.
		controller.pause().stop().destroy();
		assertNull(activity.player);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
		int counted = activity.countdownIndex;
		Thread.sleep(1000);
		assertEquals(counted, activity.countdownIndex);
	}
}
