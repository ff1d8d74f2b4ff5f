/*
 * Tests SuggestionActivity's feedback form. submit fills the content, phone and mail fields, picks
 * a title, clicks submit, and polls until the handler has emptied the content field. The checks
 * then read the toast, the last entry kept in FeedbackRoutes.FEEDBACK, and the fields. Other cases
 * cover posting off the main thread behind a gate, empty content, and a stopped server.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackRoutes;
import standin.StandIn;

/** Feedback through SuggestionActivity and SuggestToServer. */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	/**
	 * Set by submit (or by the test itself) and read by field, so field works only after a screen
	 * was built in the same test.
	 */
	private SuggestionActivity screen;

	private void submit(String content) throws InterruptedException {
		screen = Robolectric.setupActivity(SuggestionActivity.class);
		((EditText) screen.findViewById(R.id.et_suggest_content)).setText(content);
		((EditText) screen.findViewById(R.id.et_tel)).setText("13800000000");
		((EditText) screen.findViewById(R.id.et_mail)).setText("a@b.cn");
		// ib_three_sug selects the title that the first test later finds kept as "title".
		screen.findViewById(R.id.ib_three_sug).performClick();
		screen.findViewById(R.id.ib_submit).performClick();
		// the handler clears the fields once the answer is in
		for (int i = 0; i < 100 && field(R.id.et_suggest_content).length() > 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String field(int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackIsSentKeptAndTheFieldsCleared() throws Exception {
		submit("节目很好看");
		assertEquals("您的建议已经提交，感谢您的关注", ShadowToast.getTextOfLatestToast());
		Map<String, String> kept;
		synchronized (FeedbackRoutes.FEEDBACK) {
			// The newest entry is the last one in FEEDBACK, and it is read under FEEDBACK's own
			// lock.
			kept = FeedbackRoutes.FEEDBACK.get(FeedbackRoutes.FEEDBACK.size() - 1);
		}
		assertEquals("内容需求", kept.get("title"));
		assertEquals("节目很好看", kept.get("content"));
		assertEquals("13800000000", kept.get("tel"));
		assertEquals("a@b.cn", kept.get("mail"));
		assertEquals("", field(R.id.et_suggest_content) + field(R.id.et_tel) + field(R.id.et_mail));
		// the progress dialog was shown and is gone with the answer
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackIsPostedOffTheMainThread() throws Exception {
		// The gate holds the feedback post. If the post ran on the main thread, the click or the
		// idle would block and the gate would wait out.
		try (StandIn.Gate gate = StandIn.gate("/soms4/web/PHPUserinfo/")) {
			screen = Robolectric.setupActivity(SuggestionActivity.class);
			((EditText) screen.findViewById(R.id.et_suggest_content)).setText("节目很好看");
			screen.findViewById(R.id.ib_submit).performClick();
			// Idling before the gate opens runs whatever the click posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			gate.open();
			HomeTest.waitUntil(() -> field(R.id.et_suggest_content).isEmpty());
			assertFalse(gate.waitedOut);
		}
	}

	@Test
	public void emptyContentIsRefused() throws Exception {
		// The size is recorded first so a refused submit can be shown to add no entry.
		int before = FeedbackRoutes.FEEDBACK.size();
		submit("");
		assertEquals("建议内容不能为空",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No toast at all shows no request was sent and answered.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(before, FeedbackRoutes.FEEDBACK.size());
	}

	@Test
	public void serverDownSaysSoAndStillClearsTheFields() throws Exception {
		// With StandIn stopped the post fails. Restarting in finally keeps the server up for the
		// other tests in the class.
		StandIn.stop();
		try {
			submit("节目很好看");
		} finally {
			StandIn.start();
		}
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(R.id.et_suggest_content));
	}
}
