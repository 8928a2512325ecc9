/*
 * Drives the settings screen under Robolectric and checks what reaches storage. Each test opens a
 * fresh activity, works its controls the way a user would, and re-reads saved values through
 * stored(). Seek bars are expected to relabel while moving but save only on release, spinners to
 * ignore selections made in their start-up window, colour controls to appear according to the
 * colour mode, and colour dialogs to stay locked until unlocked. The last test expects the
 * full-version button to start a view intent.
 */
package com.fenrovo.flowermania;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GLActivityTest
{
	private static GLActivity open()
	{
		return Robolectric.buildActivity(GLActivity.class).setup().get();
	}

	/**
	 * Loads a new FinalSettings on each call, so the assertions see what was saved rather than the
	 * activity's own copy.
	 */
	private static FinalSettings stored()
	{
		FinalSettings s = new FinalSettings(RuntimeEnvironment.getApplication());
		s.load();
		return s;
	}

	/** Lets the spinners' start-up window pass, so a selection counts as the user's. */
	private static void afterStart()
	{
		// Moving the shadow clock on by a second clears the 600 ms window that the spinner checks
		// below rely on.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	/** Moves the bar as a drag would and lets go. */
	private static void drag(SeekBar bar, int progress)
	{
		bar.setProgress(progress);
		// setProgress alone fires only the progress callback; the release is signalled by calling
		// onStopTrackingTouch afterwards.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static boolean shown(View v)
	{
		return v.getVisibility() == View.VISIBLE;
	}

	@Test
	public void controlsShowStoredValuesAndSaveOnRelease()
	{
		FinalSettings s = stored();
		s.fogThickness = 70;
		s.particleModels = 3;
		s.particleSize = 30;
		s.snowFlakeCount = 800;
		s.magnetic = true;
		s.save();

		GLActivity a = open();
		assertEquals(70, a.sbFogThickness.getProgress());
		assertEquals("Fog thickness: 70", a.txtFogThickness.getText().toString());
		assertEquals(3, a.spnParticleModels.getSelectedItemPosition());
		assertEquals("Particle size: 30", a.txtParticleSize.getText().toString());
		assertTrue(a.cbMagnetic.isChecked());

		// The label follows the drag; the value is stored only on release.
		a.sbTrailLength.setProgress(20);
		assertEquals("Trail length: 20", a.txtTrailLength.getText().toString());
		assertEquals(0, stored().trailLength);
		drag(a.sbTrailLength, 20);
		drag(a.sbParticleSize, 60);

		drag(a.sbSnowFlakeTapCount, 300);
		assertTrue(shown(a.txtParticleWarning));
		// 1100 is the stored flake count of 800 plus the tap count of 300 just dragged in.
		assertTrue(a.txtParticleWarning.getText().toString().contains("1100"));
		// Dropping the count to 100 brings the total down to 400, which must hide the warning.
		drag(a.sbSnowFlakeCount, 100);
		assertFalse(shown(a.txtParticleWarning));

		// A selection in the first 600 ms is the spinner's own and is not stored.
		a.spnParticleModels.setSelection(1);
		// Spinner selections arrive through the main looper, so it is idled before storage is
		// read.
		shadowOf(getMainLooper()).idle();
		assertEquals(3, stored().particleModels);
		afterStart();
		a.spnParticleModels.setSelection(4);
		shadowOf(getMainLooper()).idle();
		a.cbSpinScroll.performClick();

		GLActivity b = open();
		assertEquals(20, b.sbTrailLength.getProgress());
		assertEquals(60, b.sbParticleSize.getProgress());
		assertEquals(4, b.spnParticleModels.getSelectedItemPosition());
		// The stored particle count is the flake count plus the tap count: 100 + 300 = 400.
		assertEquals(400, stored().particleCount);
		assertFalse(b.cbSpinScroll.isChecked());
	}

	@Test
	public void controlsFollowColorMode()
	{
		GLActivity a = open();
		assertTrue(shown(a.txtColorInfo));
		// With default settings only the info text shows; every colour button and the
		// particle-colour checkbox stay hidden.
		assertFalse(shown(a.btnBgColor1) || shown(a.btnFogColor) || shown(a.cbChangeParticleColor) || shown(a.btnParticleColor));

		afterStart();
		a.spnColorMode.setSelection(4);
		shadowOf(getMainLooper()).idle();
		assertFalse(shown(a.txtColorInfo));
		assertTrue(shown(a.btnBgColor1) && shown(a.btnBgColor2) && shown(a.btnBgColor3) && shown(a.btnFogColor) && shown(a.cbChangeParticleColor));
		assertFalse(shown(a.btnParticleColor) || shown(a.sbParticleColorRandomness));

		// The particle colour button and its randomness bar depend on this checkbox as well as on
		// the mode.
		a.cbChangeParticleColor.performClick();
		assertTrue(shown(a.btnParticleColor) && shown(a.sbParticleColorRandomness) && shown(a.txtParticleColorRandomness));
	}

	@Test
	public void randomnessBarWritesItsOwnLabel()
	{
		GLActivity a = open();
		a.sbParticleColorRandomness.setProgress(75);
		assertEquals("Particle color randomness: 75", a.txtParticleColorRandomness.getText().toString());
		// Only the randomness label changes; the fog label keeps the 60 of a fresh settings store.
		assertEquals("Fog thickness: 60", a.txtFogThickness.getText().toString());
	}

	@Test
	public void colorButtonsAreLockedUntilUnlocked()
	{
		GLActivity a = open();
		int fog = stored().fogColor;
		a.btnFogColor.performClick();
		shadowOf(getMainLooper()).idle();
		// While locked, a click shows only a toast and opens no dialog.
		assertEquals("Sorry, colors can only be customized in the full version", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		a.s.unlockSettings = true;
		AlertDialog d = pickHue(a);
		// The old-colour swatch shows the stored fog colour and the new swatch shows the touched
		// hue.
		assertEquals(fog, colorOf(d, yuku.ambilwarna.R.id.ambilwarna_oldColor));
		int picked = colorOf(d, yuku.ambilwarna.R.id.ambilwarna_newColor);
		assertNotEquals(fog, picked);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Cancelling leaves storage untouched.
		assertEquals(fog, stored().fogColor);

		// The second dialog is touched at the same point on the hue bar, so OK is expected to
		// store the colour picked the first time.
		d = pickHue(a);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(picked, stored().fogColor);
	}

	/** Opens the fog colour dialog and touches the top of its hue bar. */
	private static AlertDialog pickHue(GLActivity a)
	{
		a.btnFogColor.performClick();
		shadowOf(getMainLooper()).idle();
		AlertDialog d = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		View hue = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// A press at (1, 1) lands at the top of the hue bar and must change the new colour away
		// from the stored one.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return d;
	}

	private static int colorOf(AlertDialog d, int id)
	{
		// Each swatch shows its colour as a ColorDrawable background.
		return ((ColorDrawable)d.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void fullVersionButtonOpensTheStore()
	{
		GLActivity a = open();
		a.findViewById(R.id.btnFullVersion).performClick();
		// The shadow activity records the started intent instead of launching anything.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse(a.fullVersionURL), i.getData());
	}
}
