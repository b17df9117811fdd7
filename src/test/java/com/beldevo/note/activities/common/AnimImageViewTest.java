/*
 * Checks that an AnimImageView given two frame drawables shows them in order and then wraps back
 * to the first, by idling the main looper in a loop and recording each change of drawable
 * resource.
 */
package com.beldevo.note.activities.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.beldevo.note.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimImageViewTest {
	@Test
	public void cyclesThroughItsFramesAndStartsOver() throws Exception {
		AnimImageView view = new AnimImageView(RuntimeEnvironment.getApplication());
		view.setResIds(new int[] {R.drawable.anim_1, R.drawable.anim_2});
		view.startRun();
		List<Integer> shown = new ArrayList<Integer>();
		// Up to 200 rounds of 50 ms (about ten seconds) are allowed, and the loop ends as soon as
		// three frames have been recorded.
		for (int i = 0; i < 200 && shown.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() != null) {
				int id = shadowOf(view.getDrawable()).getCreatedFromResId();
				// Only a change of frame is recorded, so a frame seen over several rounds counts
				// once; the stored Integer is unboxed, so ids compare by value.
				if (shown.isEmpty() || shown.get(shown.size() - 1) != id) {
					shown.add(id);
				}
			}
			Thread.sleep(50);
		}
		view.stop();
		assertEquals(List.of(R.drawable.anim_1, R.drawable.anim_2, R.drawable.anim_1), shown);
	}
}
