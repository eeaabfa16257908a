package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chauffeur.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start (mvn -B test -Dtest=host.Start): the app on the phone, as its user starts it. The
 * backend stand-in runs with its seed, the phone stands in the seed's first city, and the
 * launcher's activity starts; when the splash is over, the texts of the screen that came up are
 * printed and its picture saved as target/screen-0.png. -Dtap=text,text taps the view showing each
 * text in turn, printing and saving each screen after. The phone's data stays in target/phone from
 * one start to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final File DATA = new File("target/phone");

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// On the first start target/phone does not exist, listFiles gives null, and nothing is
		// copied.
		copy(DATA, app.getDataDir());
		BackendServer server = new BackendServer(80);
		server.load(BackendServer.SEED);
		server.start();
		try {
			Phone.install(app);
			// The first area in iteration order; with no areas, next throws
			// NoSuchElementException.
			BackendServer.Area city = server.areas.values().iterator().next();
			Phone.fix(app, city.lat, city.lng, city.name + "市", city.name + "市人民大道1号");
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = follow(app, Phone.open(launch));
			show(screen, 0);
			// Without -Dtap, split gives one empty string, and the loop stops at the first empty
			// entry.
			String[] taps = System.getProperty("tap", "").split(",");
			for (int i = 0; i < taps.length && !taps[i].isEmpty(); i++) {
				Dialog dialog = ShadowDialog.getLatestDialog();
				View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), taps[i]) : null;
				view = view != null ? view : find(screen.getWindow().getDecorView(), taps[i]);
				if (view == null)
					throw new AssertionError("Nothing on the screen shows " + taps[i]);
				System.out.println("Tap " + taps[i]);
				view.performClick();
				show(screen = follow(app, screen), i + 1);
			}
		} finally {
			server.stop();
		}
		// Reached only when every tap succeeded; a failed start keeps the data saved last time.
		DATA.mkdirs();
		copy(app.getDataDir(), DATA);
	}

	/** Lets the screen's work finish and opens the activities it starts; the last one. */
	private static Activity follow(Application app, Activity screen) throws Exception {
		while (true) {
			// Delayed work due more than a second ahead does not run when no activity started in
			// that second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null)
				return screen;
			// An intent naming no class is only printed; the screen stays.
			if (next.getComponent() == null) {
				System.out.println("Started " + next);
				continue;
			}
			screen = Phone.open(next);
		}
	}

	private static void show(Activity screen, int n) throws IOException {
		View root = screen.getWindow().getDecorView();
		System.out.println(screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : "")
				+ (ShadowProcess.wasKilled(android.os.Process.myPid()) ? " (the app ended its process)" : "") + ": "
				+ Phone.texts(root));
		// The decor view must have been laid out: a zero width or height makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			System.out.println("Dialog: " + Phone.texts(box));
			// Centres the dialog: a 1080-wide root and a 900-wide box give an offset of 90.
			canvas.translate((root.getWidth() - box.getWidth()) / 2, (root.getHeight() - box.getHeight()) / 2);
			box.draw(canvas);
		}
		File file = new File("target/screen-" + n + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}

	/** The shown view whose text is text, or the clickable view holding it. */
	private static View find(View v, String text) {
		// A hidden view hides its whole subtree here, unlike texts, which still walks hidden
		// groups.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// Climbs to the nearest clickable ancestor; with none, the topmost view is returned.
			while (!v.isClickable() && v.getParent() instanceof View)
				v = (View) v.getParent();
			return v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void copy(File from, File to) throws IOException {
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory()) {
				target.mkdirs();
				copy(files[i], target);
			} else
				Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
