package com.galvenia.dockclockplus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command, not a test: starts the app in its host as Android's launcher would (the
 * launcher intent, through the manifest and the real App), lets it settle, prints the texts on
 * screen and writes a picture of the screen to target/screen.png.
 * Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		// A device always holds the last battery state as a sticky broadcast; here it is docked and charging.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.galvenia.dockclockplus", "com.galvenia.dockclockplus.MainActivity");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		// The system's minute tick, which the host does not send by itself.
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		View root = activity.getWindow().getDecorView();
		System.out.println("On screen:");
		printTexts(root);
		// A dialog, such as the welcome dialog of the first start, is a window of its own over the page.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
		if (top != null) printTexts(top);

		// The host draws no frames, so view animations never advance; the fade-ins have had their
		// time, so they are drawn as they end, fully shown.
		clearAnimations(root);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (top != null) {
			canvas.drawColor(0x99000000);
			canvas.translate((800 - top.getWidth()) / 2f, (480 - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File file = new File("target/screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getAbsolutePath());
	}

	private static void clearAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) clearAnimations(group.getChildAt(i));
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
