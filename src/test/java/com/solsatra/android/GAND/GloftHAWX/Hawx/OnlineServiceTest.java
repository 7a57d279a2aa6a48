/*
 * Opens the online service screen the way the game does and checks what it shows. The test asks
 * Hawx to launch it, builds GLiveMain from the intent that was started, checks that the text
 * contains the language and gginame values, and clicks the second child to close it.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest extends GameTestBase
{
	@Test
	public void onlineServiceScreenOpensWithWhatTheGameGaveAndCloses()
	{
		startGame();
		Hawx.launchGLLive();
		GLiveMain live = Robolectric.buildActivity(GLiveMain.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The content view's first child is a layout whose child 0 is the text and child 1 the
		// closing control.
		ViewGroup layout = (ViewGroup) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0);
		String shown = ((TextView) layout.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("language: 0") && shown.contains("gginame: 24749"));
		layout.getChildAt(1).performClick();
		assertTrue(live.isFinishing());
	}
}
