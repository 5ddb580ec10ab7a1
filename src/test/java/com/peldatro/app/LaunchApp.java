/*
 * Robolectric run that calls Platform.start, resolves the launcher activity through the package
 * manager, builds it with setup, and passes it to show. When the "account" property is set, it
 * fills the login fields and presses submit. It then waits through Platform.idleUntil until an
 * activity is started, the login screen finishes, or a toast appears. The next activity is then
 * built and shown, or the toast text is printed.
 */
package com.peldatro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part and no more. Starts the platform stand-in, launches the
 * manifest's launcher activity, prints the texts on screen and saves a picture of it under
 * target/screens/. With -Daccount=NAME -Dpassword=PASS it fills the login form, presses the
 * button and shows the next screen the same way. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Platform.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the launcher intent, so the run follows whichever activity the
		// manifest declares.
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		show(screen);

		String account = System.getProperty("account");
		// Without the "account" property the run ends after the first screen.
		if (account == null)
			return;
		((EditText) screen.findViewById(R.id.et_Account)).setText(account);
		((EditText) screen.findViewById(R.id.et_Password)).setText(System.getProperty("password", ""));
		screen.findViewById(R.id.btn_Submit).performClick();
		final Activity login = screen;
		// The three conditions cover a started screen, a finished login screen, and a toast
		// message.
		Platform.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing()
				|| org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		// Unlike peekNextStartedActivity, getNextStartedActivity removes the intent it returns.
		Intent next = shadowOf(login).getNextStartedActivity();
		// No started intent means only a toast or a finish happened, so the last toast text is
		// printed.
		if (next == null) {
			System.out.println("Login stays: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			return;
		}
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
				next).setup().get();
		// The 1.5 s pause gives worker threads time to post their results before idling again.
		Thread.sleep(1500);
		Platform.idleUntil(() -> true);
		show(screen);
	}

	private static void show(Activity screen) throws Exception {
		// Idles first, so pending main-thread work runs before the views are read and drawn.
		Platform.idleUntil(() -> true);
		View root = screen.getWindow().getDecorView();
		String name = screen.getClass().getSimpleName();
		System.out.println("==== " + name + " ====");
		print(root);
		// createBitmap rejects a zero width or height, so the decor view must already be laid out;
		// its size follows the w360dp-h640dp qualifier.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named after the activity's simple class name, so each screen overwrites its
		// own earlier picture.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/screens/" + name + ".png");
	}

	private static void print(View v) {
		// An invisible or gone view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped; EditText values print as well, because EditText extends
		// TextView.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
