/*
 * Edits one draft identified by name: a new draft gets a timestamp name, and an existing one is
 * loaded from its XML. The program spinner shares SendRequestManager's program list, and this
 * activity registers as its listener, whose run selects the draft's program again. Save writes the
 * draft and its copy; upload saves, queues a TaskInfo in MainService and opens the queue screen.
 * Attachments are copied into a folder named after the draft.
 */
package com.garvavia.cn.anqing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvavia.cn.bean.CaoGaoMsg;
import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.service.MainService;
import com.garvavia.cn.service.ThreadService;
import com.garvavia.cn.util.SendRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 写报料或打开草稿（strState 为 "new" 时新写，否则打开 "path" 的草稿）：标题、内容、栏目、附件；
 * 存为草稿，或存后送入上传队列
 */
public class ShowPutDitailActivity extends CommonActivity implements View.OnClickListener, Runnable {
	private EditText titleEdit, contentEdit;
	private Spinner programSpinner;
	private TextView filesText;
	private List<String> programs;
	/**
	 * Names the XML, its -copy.xml and the attachment folder, so all three stay linked.
	 */
	private String name;// 草稿名
	private String program;// 草稿的栏目
	private ArrayList<String> files = new ArrayList<String>();// 附件路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.putditail);
		titleEdit = (EditText) findViewById(R.id.put_title);
		contentEdit = (EditText) findViewById(R.id.put_content);
		programSpinner = (Spinner) findViewById(R.id.put_program);
		filesText = (TextView) findViewById(R.id.put_files);
		findViewById(R.id.put_add).setOnClickListener(this);
		findViewById(R.id.put_save).setOnClickListener(this);
		findViewById(R.id.put_upload).setOnClickListener(this);
		// The same list object the request manager holds, so items added to it later show once run
		// calls notifyDataSetChanged.
		programs = SendRequestManager.programList;
		programSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, programs));
		SendRequestManager.programListener = this;
		if (programs.isEmpty()) {
			// 记住的登录（新进程里还没取过栏目）：用登录时存下的服务器地址和用户名取
			SharedPreferences preferences = getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE);
			// These are empty strings if no login was saved; the request is still sent.
			ThreadService.serverAddress = preferences.getString("mobileServerIpAddress", "");
			ThreadService.username = preferences.getString("user_name", "");
			SendRequestManager.sendProgramRequest();
		}
		if ("new".equals(getIntent().getStringExtra("strState"))) {
			name = String.valueOf(System.currentTimeMillis());
		} else {
			File xml = new File(getIntent().getStringExtra("path"));
			// Drops the .xml suffix, e.g. 1400000000000.xml gives the name 1400000000000, so
			// saving again overwrites the same files.
			name = xml.getName().replace(".xml", "");
			try {
				CaoGaoMsg msg = getCaoGaoMsg(xml);
				titleEdit.setText(msg.title);
				contentEdit.setText(msg.content);
				program = msg.program;
				// Selects the draft's program now if programs are already loaded; if they are not,
				// the stored program lets a later run select it.
				run();
				// The draft's attachment list replaces the empty one, so new attachments are added
				// after the saved ones.
				files = msg.getList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		filesText.setText(files.toString());
	}

	/**
	 * 栏目变了：刷新下拉框，选中草稿的栏目
	 */
	@Override
	public void run() {
		((ArrayAdapter<?>) programSpinner.getAdapter()).notifyDataSetChanged();
		// program is null for a new draft, which matches no entry and leaves the spinner's default
		// selection.
		if (programs.indexOf(program) >= 0) {
			programSpinner.setSelection(programs.indexOf(program));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.put_add:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			startActivityForResult(intent, 1);
			break;
		case R.id.put_save:
			save();
			Toast.makeText(this, "已存入草稿箱", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.put_upload:
			TaskInfo task = new TaskInfo();
			// The task points at the draft's own XML; save also writes the -copy.xml beside it.
			task.setDataXmlPath(save().getPath());
			task.setTask_name(name);
			task.setTask_title(titleEdit.getText().toString());
			// Added to allTask before the queue screen starts, because FileUpManageActivity copies
			// allTask in onCreate and would otherwise miss this task.
			MainService.allTask.add(task);
			MainService.newTask(task);
			startActivity(new Intent(this, FileUpManageActivity.class));
			finish();
			break;
		}
	}

	/**
	 * 选中的附件复制到草稿的目录 AnQing/CaoGao/name/
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			File dir = new File(getCaoGaoDir(), name);
			dir.mkdirs();
			// Named by the URI's last path segment; picking another file with the same segment
			// overwrites that copy and adds its path a second time.
			File file = new File(dir, uri.getLastPathSegment());
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				// Copies in 1 KB chunks until read returns -1, writing only the bytes each read
				// returned.
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.close();
				files.add(file.getPath());
				filesText.setText(files.toString());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "添加附件失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 写草稿 name.xml 和同样内容的 name-copy.xml，返回草稿
	 */
	private File save() {
		File xml = new File(getCaoGaoDir(), name + ".xml");
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "caogao");
			tag(serializer, "user", getSharedPreferences(PublishIdel.NAME, MODE_PRIVATE).getString("user_name", ""));
			tag(serializer, "title", titleEdit.getText().toString());
			tag(serializer, "content", contentEdit.getText().toString());
			Object program = programSpinner.getSelectedItem();
			// With no programs loaded the spinner has no selection, so an empty program is
			// written.
			tag(serializer, "program", program == null ? "" : program.toString());
			for (String path : files) {
				tag(serializer, "file", path);
			}
			serializer.endTag(null, "caogao");
			serializer.endDocument();
			// Serialized once into bytes, so both files get identical content.
			byte[] bytes = writer.toString().getBytes("UTF-8");
			for (File f : new File[] { xml, new File(getCaoGaoDir(), name + "-copy.xml") }) {
				OutputStream out = new FileOutputStream(f);
				out.write(bytes);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * serializer.text escapes markup characters, so a title or content containing < or & still
	 * parses back in getCaoGaoMsg.
	 */
	private void tag(XmlSerializer serializer, String tag, String text) throws Exception {
		serializer.startTag(null, tag);
		serializer.text(text);
		serializer.endTag(null, tag);
	}
}
