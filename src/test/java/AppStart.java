/*
 * Drives a full app start under Robolectric, then prints each screen. launch resolves the launcher
 * intent, and follow keeps building whatever each activity started until none is left. show pumps
 * the main looper until the visible texts stop changing. screenshot draws Main and its current tab
 * into one bitmap. The test launches twice, so the second run sees the state the first one left
 * behind.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvono.shubaobao.R;
import com.dortetor.mainsupport.core.ui.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.ShopServer;

/**
 * Starts the app as its host does: the shop server's replacement on this machine, then the
 * activity the manifest names as launcher, followed through the screens it opens. A first run
 * shows the guide; leaving it, and a second run, show Main with the home tab. Prints the texts on
 * each screen and writes the last one to target/screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Started before any activity is built so that the first screen's requests have somewhere
		// to go.
		ShopServer.start();
		Activity guide = launch();
		show(guide);
		// A tap on the guide leaves it for Main.
		((ImageIndicatorView) guide.findViewById(R.id.guide)).getViewPager().getChildAt(0).performClick();
		// The click only records a start of Main; follow is what builds it.
		Activity main = follow(guide);
		show(main);
		show(currentTab(main));
		// The second launch goes through the launcher again and lands wherever the state saved by
		// the first run leads.
		main = launch();
		show(main);
		Activity tab = currentTab(main);
		show(tab);
		// Uses the tab activity built in the second run, drawn into Main's tab content area.
		screenshot(main, tab, "target/screen.png");
	}

	/**
	 * Robolectric's TabHost keeps each tab's intent without starting it; this starts the current
	 * tab's activity as the TabHost would.
	 */
	private Activity currentTab(Activity main) throws Exception {
		// Reads the spec through two shadows, first the TabHost's and then the spec's own, to
		// reach the intent the tab was given.
		TabHost.TabSpec spec = shadowOf(((TabActivity) main).getTabHost()).getCurrentTabSpec();
		Intent intent = shadowOf(spec).getContentAsIntent();
		System.out.println("-> tab " + intent.getComponent().getClassName());
		return start(intent);
	}

	/** Starts the launcher activity and follows the screens it opens. */
	private Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then throw.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("== launch " + intent.getComponent().getClassName());
		return follow(start(intent));
	}

	private Activity start(Intent intent) throws Exception {
		// Loads the class by name because app intents name components only as strings. asSubclass
		// throws ClassCastException if the name is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume and makes it visible, so its
		// first loads have already been requested.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Activity follow(Activity activity) throws Exception {
		Intent next;
		// Each getNextStartedActivity call consumes one recorded start. An intent with no
		// component, such as an implicit one, ends the chain instead of being built.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			System.out.println("-> " + next.getComponent().getClassName());
			activity = start(next);
		}
		return activity;
	}

	/** Lets the screen's network work finish (its texts stay the same for a second), then prints them. */
	private void show(Activity activity) throws InterruptedException {
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		String last = null;
		// settled is the last time the text snapshot changed. The loop ends once the snapshot
		// holds for 1000 ms, or after 20000 ms in all. Example: changes at 0, 300 and 700 ms end
		// the loop near 1700 ms.
		long settled = System.currentTimeMillis();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - settled < 1000) {
			// Idling runs the callbacks that background requests posted, so their results reach
			// the views between snapshots.
			shadowOf(Looper.getMainLooper()).idle();
			// Cleared rather than appended to, so each pass compares a complete fresh snapshot
			// with the last one.
			texts.setLength(0);
			collectTexts(decor, texts);
			if (!texts.toString().equals(last)) {
				last = texts.toString();
				settled = System.currentTimeMillis();
			}
			// A real sleep gives background threads time to finish their network calls.
			Thread.sleep(50);
		}
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(last);
	}

	private void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view is skipped along with its whole subtree, so hidden panels add
		// no text.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses such as buttons and edit fields count too; only empty texts are left
		// out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws Main with the tab's screen in its tab content area. */
	private void screenshot(Activity main, Activity tab, String path) throws Exception {
		View decor = main.getWindow().getDecorView();
		// The bitmap takes Main's decor size as setup laid it out. A width or height of zero would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// The TabHost's content frame is where the tab's screen would sit; its position in the
		// window says where to draw it.
		View content = main.findViewById(android.R.id.tabcontent);
		int[] at = new int[2];
		content.getLocationInWindow(at);
		View tabDecor = tab.getWindow().getDecorView();
		// The tab's decor was never attached inside Main, so it is measured and laid out to
		// exactly the content frame's size before drawing.
		tabDecor.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		tabDecor.layout(0, 0, content.getWidth(), content.getHeight());
		// Shifts the canvas so the tab draws at the frame's offset, over Main's own drawing of
		// that area.
		canvas.translate(at[0], at[1]);
		tabDecor.draw(canvas);
		OutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== wrote " + path);
	}
}
