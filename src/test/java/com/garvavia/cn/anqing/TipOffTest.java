/*
 * Robolectric tests of the tip-off flow: the settings screen sends an unlogged user through the
 * login screen first, drafts are saved and reopened with their column and files, and MainService
 * uploads queued TaskInfo zips to the StandIn server, whose MobileRoutes.UPLOADS map holds what it
 * received. MainService keeps its queue, its registered screens and its run flag in static fields,
 * so clean() empties the lists before each test and stopUploads() ends and joins the upload
 * threads after it. queue() opens FileUpManageActivity and then creates and starts the service
 * that activity asked for, because Robolectric only records a started service. Tests then poll
 * with AccountTest.await until a task reaches a status.
 */
package com.garvavia.cn.anqing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvavia.cn.bean.CaoGaoMsg;
import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.service.MainService;
import com.garvavia.cn.service.ThreadService;
import com.garvavia.cn.util.SendRequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MobileRoutes;
import standin.StandIn;

/** Tip-off settings, drafts, the upload queue with its breakpoint, exitApp. */
@RunWith(RobolectricTestRunner.class)
public class TipOffTest {

	@BeforeClass
	public static void server() {
		StandIn.start();
	}

	@Before
	public void clean() {
		// Both lists are static and would otherwise carry tasks and screens from an earlier test
		// into this one.
		MainService.allTask.clear();
		MainService.allActivity.clear();
	}

	@After
	public void stopUploads() throws InterruptedException {
		// Clearing the flag lets each upload thread's loop end, so the joins below can return.
		MainService.isrun = false;
		// The upload threads are not kept anywhere the test can reach, so they are found by a
		// stack frame inside MainService.run.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(MainService.class.getName())
					&& frame.getMethodName().equals("run"))) {
				// Waits at most 5 s per thread so a stuck upload cannot hang the run.
				thread.getKey().join(5000);
			}
		}
		// as at start: the next service's thread may look before its onStart sets it again
		MainService.isrun = true;
	}

	private static String next(Activity activity) {
		// Pops the next recorded start; with none recorded getComponent is called on null and the
		// test fails there.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the upload queue and starts the service it asks for; returns the queue's first row. */
	private static FileUpManageActivity queue(Intent intent) {
		FileUpManageActivity manage = Robolectric.buildActivity(FileUpManageActivity.class, intent).setup().get();
		// Robolectric records startService without running it, so the service is built from that
		// recorded intent and given onCreate and onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(MainService.class, shadowOf(manage).getNextStartedService()).create().startCommand(0, 1);
		return manage;
	}

	private static View row(FileUpManageActivity manage) {
		ListView list = (ListView) manage.findViewById(R.id.fileup_list);
		// The row view is built anew from the adapter each time, so it shows the task's state at
		// the moment of the call.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void settingsRowLogsInFirstThenOpensWritingDraftsAndQueue() throws Exception {
		String name = AccountTest.newName();
		SendRequestManager.request("203.0.113.10:8080", "Register", "UserName=" + name + "&PassWord=pw&Email=" + name + "@example.com");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// With no login yet both clicks only record intents to the login screen; the second
		// carries SETTING "JWZT_Y".
		setup.findViewById(R.id.setup_caogao).performClick();
		Intent toDrafts = shadowOf(setup).getNextStartedActivity();
		setup.findViewById(R.id.setup_new).performClick();
		Intent toWrite = shadowOf(setup).getNextStartedActivity();
		assertEquals("JWZT_Y", toWrite.getStringExtra("SETTING"));
		// Each recorded intent is played through a login, and the login screen then forwards to
		// the screen that click wanted: drafts to EditActivity, writing to ShowPutDitailActivity.
		for (Intent intent : new Intent[] { toDrafts, toWrite }) {
			RingUpActivity ring = Robolectric.buildActivity(RingUpActivity.class, intent).setup().get();
			((EditText) ring.findViewById(R.id.login_edit_account)).setText(name);
			((EditText) ring.findViewById(R.id.login_edit_pwd)).setText("pw");
			ring.findViewById(R.id.login_btn_login).performClick();
			// The login request runs off the main thread, so the test waits for the login screen
			// to finish.
			AccountTest.await(ring::isFinishing);
			Intent after = shadowOf(ring).getNextStartedActivity();
			assertEquals(intent == toDrafts ? EditActivity.class.getName() : ShowPutDitailActivity.class.getName(),
					after.getComponent().getClassName());
		}
		// Now logged in, the click goes straight to writing with strState "new".
		setup.findViewById(R.id.setup_new).performClick();
		Intent write = shadowOf(setup).getNextStartedActivity();
		assertEquals("new", write.getStringExtra("strState"));
		setup.findViewById(R.id.setup_caogao).performClick();
		assertEquals(EditActivity.class.getName(), next(setup));
		setup.findViewById(R.id.setup_upload).performClick();
		assertEquals(FileUpManageActivity.class.getName(), next(setup));
	}

	@Test
	public void rememberedLoginListsTheUsersColumnsAndADraftSelectsItsOwn() throws Exception {
		String name = AccountTest.newName();
		SendRequestManager.request("203.0.113.10:8080", "Register", "UserName=" + name + "&PassWord=pw&Email=" + name + "@example.com");
		// Leaves a remembered server and user name in the preferences, as an earlier session
		// would.
		AccountTest.prefs().edit().putString("mobileServerIpAddress", "203.0.113.10:8080").putString("user_name", name).commit();
		// a new process: the login is remembered, the columns not yet asked
		SendRequestManager.programList = new ArrayList<String>();
		// Emptying the column list and the thread's static login stands for a new process, so the
		// writing screen has to fetch the columns again.
		ThreadService.username = ThreadService.serverAddress = null;
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		setup.findViewById(R.id.setup_new).performClick();
		ShowPutDitailActivity put = Robolectric.buildActivity(ShowPutDitailActivity.class,
				shadowOf(setup).getNextStartedActivity()).setup().get();
		Spinner columns = (Spinner) put.findViewById(R.id.put_program);
		AccountTest.await(() -> columns.getCount() == 3);
		// The draft is saved with the column at index 1.
		columns.setSelection(1);
		put.findViewById(R.id.put_save).performClick();

		// Emptied again, so the reopened draft must wait for the columns and then select its saved
		// column by name.
		SendRequestManager.programList = new ArrayList<String>();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
		ListView drafts = (ListView) edit.findViewById(R.id.caogao_list);
		// A newly saved draft is the last entry of the list.
		shadowOf(drafts).performItemClick(drafts.getAdapter().getCount() - 1);
		ShowPutDitailActivity again = Robolectric.buildActivity(ShowPutDitailActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		Spinner column = (Spinner) again.findViewById(R.id.put_program);
		// The column saved at index 1 must come back selected by its name.
		AccountTest.await(() -> "民生关注".equals(column.getSelectedItem()));
	}

	@Test
	public void tipOffIsKeptAsDraftReopenedAndUploadedWhole() throws Exception {
		AccountTest.prefs().edit().putString("user_name", "li").commit();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		byte[] bytes = new byte[3000];
		// A fixed seed gives the same 3000 photo bytes on every run.
		new Random(2).nextBytes(bytes);
		Files.write(photo.toPath(), bytes);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPutDitailActivity.class).putExtra("strState", "new");
		ShowPutDitailActivity put = Robolectric.buildActivity(ShowPutDitailActivity.class, intent).setup().get();
		((EditText) put.findViewById(R.id.put_title)).setText("桥上积水");
		((EditText) put.findViewById(R.id.put_content)).setText("人民路桥下积水半米");
		put.findViewById(R.id.put_add).performClick();
		Intent pick = shadowOf(put).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Hands the photo's file URI back as the picker's result.
		shadowOf(put).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		put.findViewById(R.id.put_save).performClick();
		// Saving a draft finishes the writing screen.
		assertTrue(put.isFinishing());

		EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
		ListView drafts = (ListView) edit.findViewById(R.id.caogao_list);
		int last = drafts.getAdapter().getCount() - 1;
		// Drafts are listed by title.
		assertEquals("桥上积水", drafts.getAdapter().getItem(last));
		shadowOf(drafts).performItemClick(last);
		ShowPutDitailActivity again = Robolectric.buildActivity(ShowPutDitailActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		assertEquals("人民路桥下积水半米", ((EditText) again.findViewById(R.id.put_content)).getText().toString());
		assertTrue(((TextView) again.findViewById(R.id.put_files)).getText().toString().contains("photo.jpg"));
		again.findViewById(R.id.put_upload).performClick();
		// Index 0 holds, because clean() emptied the queue before this test.
		TaskInfo task = MainService.allTask.get(0);

		FileUpManageActivity manage = queue(shadowOf(again).getNextStartedActivity());
		// Status 3 is the one the row shows as "上传完成".
		AccountTest.await(() -> task.getTask_statu() == 3);
		assertEquals("上传完成", ((TextView) row(manage).findViewById(R.id.stateTv)).getText().toString());
		File packed = new File(CommonActivity.getCaoGaoDir(), task.getTask_name() + ".zip");
		byte[] zip = Files.readAllBytes(packed.toPath());
		// The packed zip lies in the drafts folder under the task's name, and the server must hold
		// exactly its bytes.
		assertArrayEquals(zip, MobileRoutes.UPLOADS.get(task.getTask_name() + ".zip"));
		List<String> entries = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(packed));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			entries.add(entry.getName());
		}
		in.close();
		// The zip holds the photo, then a "-copy.xml" of the draft, in that order.
		assertEquals(Arrays.asList("photo.jpg", task.getTask_name() + "-copy.xml"), entries);
		File copyXml = new File(CommonActivity.getCaoGaoDir(), task.getTask_name() + "-copy.xml");
		// The copy records the user name taken from the preferences.
		assertTrue(new String(Files.readAllBytes(copyXml.toPath()), "UTF-8").contains("<user>li</user>"));
		assertEquals("桥上积水", CommonActivity.getCaoGaoMsg(copyXml).title);
	}

	@Test
	public void uploadResumesAtTheServersBreakpointAndShowsProgress() throws Exception {
		// A name unique to this run keeps earlier files and uploads from clashing with it.
		String name = "resume" + System.nanoTime();
		byte[] bytes = new byte[5000];
		new Random(1).nextBytes(bytes);
		Files.write(new File(CommonActivity.getCaoGaoDir(), name + ".zip").toPath(), bytes);
		// The server already holds the first 2000 bytes: that is the breakpoint the upload must
		// resume from.
		MobileRoutes.UPLOADS.put(name + ".zip", Arrays.copyOf(bytes, 2000));
		TaskInfo task = new TaskInfo();
		// Only the zip is written; nothing is created at this XML path, so the upload works from
		// the zip alone.
		task.setDataXmlPath(new File(CommonActivity.getCaoGaoDir(), name + ".xml").getPath());
		task.setTask_name(name);
		MainService.allTask.add(task);

		FileUpManageActivity manage = queue(new Intent(RuntimeEnvironment.getApplication(), FileUpManageActivity.class));
		AccountTest.await(() -> task.getTask_statu() == 3);
		assertArrayEquals(bytes, MobileRoutes.UPLOADS.get(name + ".zip"));
		synchronized (StandIn.LOG) {
			for (StandIn.Request r : StandIn.LOG) {
				if ("UpLoadFile".equals(r.param("function")) && (name + ".zip").equals(r.param("FileID"))) {
					// Every upload request for this file carries 3000 bytes, the 5000 of the zip
					// less the 2000 the server already held.
					assertEquals(3000, r.body.length);
				}
			}
		}
		ProgressBar bar = (ProgressBar) row(manage).findViewById(R.id.progressbar);
		// The bar counts the whole file, 5000, not the 3000 that were sent.
		assertEquals(5000, bar.getMax());
		assertEquals(5000, bar.getProgress());
	}

	@Test
	public void uploadOfAMissingDraftIsShownAsFailedAndTheNextIsUploaded() throws Exception {
		TaskInfo task = new TaskInfo();
		// No zip exists for "gone", so its upload fails.
		task.setDataXmlPath(new File(CommonActivity.getCaoGaoDir(), "gone.xml").getPath());
		task.setTask_name("gone");
		MainService.allTask.add(task);
		String name = "next" + System.nanoTime();
		Files.write(new File(CommonActivity.getCaoGaoDir(), name + ".zip").toPath(), new byte[100]);
		TaskInfo next = new TaskInfo();
		next.setDataXmlPath(new File(CommonActivity.getCaoGaoDir(), name + ".xml").getPath());
		next.setTask_name(name);
		MainService.allTask.add(next);
		FileUpManageActivity manage = queue(new Intent(RuntimeEnvironment.getApplication(), FileUpManageActivity.class));
		// Status 4 is the one the row shows as "上传失败，请重新上传".
		AccountTest.await(() -> task.getTask_statu() == 4);
		assertEquals("上传失败，请重新上传", ((TextView) row(manage).findViewById(R.id.stateTv)).getText().toString());
		// The failed task does not stop the queue: the next one is still uploaded.
		AccountTest.await(() -> next.getTask_statu() == 3);
	}

	@Test
	public void exitAppClosesEveryRegisteredScreen() {
		// This screen is never added to the list by the test, yet it must finish, so it registers
		// itself when created; setup is added by hand below.
		Activity manage = Robolectric.buildActivity(FileUpManageActivity.class).setup().get();
		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		MainService.allActivity.add(setup);
		MainService.exitApp();
		assertTrue(manage.isFinishing());
		assertTrue(setup.isFinishing());
		// exitApp also empties the list.
		assertTrue(MainService.allActivity.isEmpty());
	}
}
