/*
 * Boots the app inside Robolectric the way a launcher would. Native graphics mode gives the drawn
 * screen real pixels, and the result is written as a PNG under target/start.
 */
package com.garvolia.bloodgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.garvolia.anyblood.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start (mvn test -Pstart), not a test: starts the stand-in server, then the launcher
 * activity that the manifest names, lets the splash hand over to the search screen and saves a
 * picture of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		StandIn.server();
		// The launch intent comes from the manifest's launcher entry, so the class started here is
		// whatever that entry names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The unchecked cast is needed because buildActivity wants a Class of Activity and
		// Class.forName returns a wildcard class.
		Activity splash = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		// 500 ms of looper time lets the splash's delayed start fire, and getNextStartedActivity
		// then returns the intent it issued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		Intent next = shadowOf(splash).getNextStartedActivity();
		final Activity search = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		// The country field gets its adapter only after a web service reply comes back on another
		// thread, so the picture waits until that list is in place.
		StandIn.waitFor(() -> ((AutoCompleteTextView) search.findViewById(R.id.autoCountry)).getAdapter() != null);

		View root = search.getWindow().getDecorView();
		// The decor view has its laid-out size after setup, and that size becomes the bitmap's. A
		// zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start/search-screen.png").getAbsoluteFile();
		// mkdirs creates target/start on the first run, so the stream below can open the file.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Search screen saved to " + png);
	}
}
