/*
 * The app's start under Robolectric, its host here (the README's start command); not a test of
 * the suite. It brings up the stand-in server, starts WelcomeActivity as the launcher does,
 * follows it into MainActivity, prints the screen in front and its texts, and saves a screenshot
 * as target/start.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;

import com.garvavia.cn.anqing.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		System.out.println("Screen: WelcomeActivity");
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			run(200);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle()
						+ " -> 取消 (not now)");
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null) throw new AssertionError("WelcomeActivity opened no screen");
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		for (int i = 0; i < 30; i++) run(200);
		View root = main.getWindow().getDecorView();
		TabHost tabs = root.findViewById(android.R.id.tabhost);
		String screen = "Screen: " + main.getClass().getSimpleName();
		if (tabs != null) {
			// Robolectric's TabHost records the tabs but shows every content view: show the
			// current tab's alone, as the device does.
			ShadowTabHost.ShadowTabSpec current = Shadow.extract(shadowOf(tabs).getCurrentTabSpec());
			ViewGroup content = tabs.getTabContentView();
			for (int i = 0; i < content.getChildCount(); i++) {
				View child = content.getChildAt(i);
				child.setVisibility(child.getId() == current.getContentViewId() ? View.VISIBLE : View.GONE);
			}
			screen += ", tab " + tabs.getCurrentTab() + " " + current.getIndicatorLabel();
		}
		System.out.println(screen);
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		for (String text : texts) System.out.println("  " + text);

		// The rows this layout brings into view ask for their pictures: let them arrive, then lay out again.
		for (int pass = 0; pass < 2; pass++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			for (int i = 0; pass == 0 && i < 15; i++) run(200);
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File shot = new File("target/start.png");
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}

	private static void run(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(50);
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
