/*
 * Drives the login, register and settings screens under Robolectric against the StandIn server,
 * which is started once per class. Helpers fill in fields and click. await polls the main looper
 * until a condition holds, and reply waits for the progress dialog to give way to a message
 * dialog. Unique names from newName keep registrations from colliding across tests in one run.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavia.cn.util.SendRequestManager;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Login, register and account settings against the stand-in's mobile server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of idling the main looper and sleeping 100 ms, about ten seconds, so
		// the posted results of network threads get run.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// A last idle runs anything posted during the final sleep before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The message of the dialog shown after the progress dialog. */
	static String reply() throws InterruptedException {
		// While the progress dialog is the latest dialog, the request is pending; null also
		// passes, because null is not an instance of ProgressDialog.
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(PublishIdel.NAME, 0);
	}

	private static int names;

	/** A user name not yet registered, 5 to 14 characters. */
	static String newName() {
		// Static counter: user1, user2 and so on within one run.
		return "user" + ++names;
	}

	private static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the register screen from the login screen, fills it in and submits. */
	private static EnrollAccActivity register(String name, String password, String again, String email) {
		// Starts from the login screen, so the register screen is built from the intent the app
		// itself sends.
		RingUpActivity ring = Robolectric.buildActivity(RingUpActivity.class).setup().get();
		ring.findViewById(R.id.login_btn_reg).performClick();
		EnrollAccActivity activity = Robolectric.buildActivity(EnrollAccActivity.class,
				shadowOf(ring).getNextStartedActivity()).setup().get();
		text(activity, R.id.bankAcc, name);
		text(activity, R.id.passW, password);
		text(activity, R.id.passWr, again);
		text(activity, R.id.mailBox, email);
		activity.findViewById(R.id.submit).performClick();
		return activity;
	}

	private static void login(RingUpActivity activity, String name, String password) {
		text(activity, R.id.login_edit_account, name);
		text(activity, R.id.login_edit_pwd, password);
		activity.findViewById(R.id.login_btn_login).performClick();
	}

	@Test
	public void registerKeepsTheUserAndRefusesItsNameAndMailAgain() throws Exception {
		// A fresh empty list, so the await below only passes once the app refills it after
		// registering.
		SendRequestManager.programList = new ArrayList<String>();
		String name = newName();
		EnrollAccActivity activity = register(name, "pw1", "pw1", name + "@example.com");
		// Finishing is the sign that registration succeeded.
		await(activity::isFinishing);
		assertEquals(DialSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, prefs().getString("user_name", null));
		await(() -> !SendRequestManager.programList.isEmpty());
		assertEquals("新闻热线", SendRequestManager.programList.get(0));

		// The same name with a new mail must hit the name check, and a new name with the same mail
		// must hit the mail check; both rely on the first registration having completed.
		register(name, "pw2", "pw2", "x" + name + "@example.com");
		assertEquals("用户已经存在。换个用户名吧！", reply());
		register("x" + name, "pw2", "pw2", name + "@example.com");
		assertEquals("邮箱已经使用啦。换个邮箱吧！", reply());
	}

	@Test
	public void registerFormIsCheckedBeforeAnyRequest() throws Exception {
		int requests;
		// LOG is read under its lock because server threads append to it; the count taken first
		// limits the check to this test's requests.
		synchronized (StandIn.LOG) {
			requests = StandIn.LOG.size();
		}
		// Each row holds name, password, repeat, mail and the expected message: empty name,
		// two-character name, different passwords, empty mail, and mail without a domain dot.
		String[][] cases = {
				{ "", "pw", "pw", "a@example.com", "账号不能为空!" },
				{ "ab", "pw", "pw", "a@example.com", "账号只能由3到15个字符组成" },
				{ "abc", "pw", "pq", "a@example.com", "两次输入密码不同!" },
				{ "abc", "pw", "pw", "", "邮箱不能为空!" },
				{ "abc", "pw", "pw", "a@example", "邮箱格式不正确!" } };
		for (String[] c : cases) {
			register(c[0], c[1], c[2], c[3]);
			assertEquals(c[4], reply());
		}
		synchronized (StandIn.LOG) {
			for (int i = requests; i < StandIn.LOG.size(); i++) {
				assertNotEquals("Register", StandIn.LOG.get(i).param("function"));
			}
		}
	}

	@Test
	public void accountSettingsShowLogOutAndLogInWithTheRightPassword() throws Exception {
		String name = newName();
		await(register(name, "right", "right", name + "@example.com")::isFinishing);
		ActivityController<DialSettingActivity> controller = Robolectric.buildActivity(DialSettingActivity.class).setup();
		DialSettingActivity settings = controller.get();
		TextView user = (TextView) settings.findViewById(R.id.dial_user);
		assertEquals("当前用户：" + name, user.getText().toString());
		// Logging out clears user_name in the shared preferences as well as the label.
		settings.findViewById(R.id.dial_logout).performClick();
		assertEquals("未登录", user.getText().toString());
		assertEquals(null, prefs().getString("user_name", null));

		settings.findViewById(R.id.dial_login).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals("JWZT", intent.getStringExtra("SETTING"));
		// Pausing settings matches it being covered by the login screen, so the later resume is
		// where it reacts to the result.
		controller.pause();
		RingUpActivity ring = Robolectric.buildActivity(RingUpActivity.class, intent).setup().get();
		login(ring, name, "wrong");
		assertEquals("您输入的用户名或密码不正确，请重新输入.", reply());
		login(ring, name, "right");
		await(ring::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ring).getResultCode());
		// The login screen's result is handed back by hand before resume, which is when the toast
		// and the label are checked.
		shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(ring).getResultIntent());
		controller.resume();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("当前用户：" + name, user.getText().toString());
	}

	@Test
	public void loginWantsNameAndPasswordAndSaysWhenTheServerIsDown() throws Exception {
		RingUpActivity ring = Robolectric.buildActivity(RingUpActivity.class).setup().get();
		login(ring, "", "pw");
		assertEquals("对不起，请输入用户名！", reply());
		login(ring, "someone", "");
		assertEquals("对不起，请输入密码！", reply());
		// With the server stopped the request fails; finally restarts it so the remaining tests
		// still have a server.
		StandIn.stop();
		try {
			login(ring, "someone", "pw");
			assertEquals("服务器连接失败,请检查您的网络.", reply());
		} finally {
			StandIn.start();
		}
	}
}
