/*
 * Draws ClockView onto Canvas subclasses that record what it draws. One test checks the analog
 * hour hand's angle and the AM/PM text against a zone set ahead of the device's. The other checks
 * that an attached clock schedules main-looper work and that nothing stays scheduled once it is
 * detached.
 */
package com.galvenia.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockViewTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private static void measure(View view) {
		// Exactly 400 px wide and high.
		int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		view.measure(spec, spec);
	}

	@Test
	public void analogClockShowsItsZone() {
		// zones 6 and 12 hours ahead of the device's: the hour hand turns half round, AM and PM swap
		for (int shift = 6; shift <= 12; shift += 6) {
			ClockView clock = new ClockView(activity);
			clock.setColor("#ffffff");
			clock.setSizeAdjust(1f);
			clock.setAnalogClock(true);
			clock.setHideAmPm(false);
			// A fixed-offset zone, the device's current offset plus shift hours, with no daylight
			// rules. For example, a device at UTC+2 with shift 6 gives UTC+8.
			TimeZone zone = new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) + shift * 3600000, "ahead");
			clock.setTimezone(zone);
			measure(clock);
			Calendar now = Calendar.getInstance(zone);
			SimpleDateFormat amPm = new SimpleDateFormat("a");
			amPm.setTimeZone(zone);
			final float[] hand = new float[4];
			final String[] text = new String[1];
			clock.draw(new Canvas() {
				// The circle's centre is taken as the dial centre.
				@Override public void drawCircle(float x, float y, float r, Paint paint) { hand[0] = x; hand[1] = y; }
				// Only the first line's end point is kept, and it is taken as the hour hand's tip.
				@Override public void drawLine(float x0, float y0, float x1, float y1, Paint paint) { if (hand[2] == 0) { hand[2] = x1; hand[3] = y1; } }
				@Override public void drawText(String s, float x, float y, Paint paint) { text[0] = s; }
			});
			// atan2(dx, -dy) measures clockwise from twelve o'clock, since screen y grows
			// downward.
			double degrees = Math.toDegrees(Math.atan2(hand[2] - hand[0], hand[1] - hand[3]));
			// 30 degrees per hour plus the minute fraction, so 3:30 gives 105.
			double expected = (now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) / 60.0) * 30;
			// Folds the difference into -180..180, with +720 keeping the operand positive, and
			// allows 1 degree.
			assertEquals(0, (degrees - expected + 720 + 180) % 360 - 180, 1);
			assertEquals(amPm.format(now.getTime()), text[0]);
		}
	}

	@Test
	public void plainClockDrawsAndStopsTickingWhenDetached() {
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		ClockView clock = new ClockView(activity);
		frame.addView(clock);
		measure(clock);
		clock.draw(new Canvas());
		shadowOf(Looper.getMainLooper()).idle();
		// A non-zero next task time means a tick is queued.
		assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		frame.removeView(clock);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After removal and a second of idling, nothing stays scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
