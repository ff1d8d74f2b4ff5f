/*
 * Gives the draft screens a shared draft folder and a reader that turns one draft XML file into a
 * CaoGaoMsg. EditActivity and ShowPutDitailActivity extend this class and call both static
 * methods.
 */
package com.garvavia.cn.anqing;

import android.app.Activity;
import android.os.Environment;

import com.garvavia.cn.bean.CaoGaoMsg;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 报料页面的基类。草稿存在 AnQing/CaoGao/ 下：name.xml，和上传时打进zip包的 name-copy.xml
 */
public class CommonActivity extends Activity {

	public static File getCaoGaoDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "AnQing/CaoGao");
		// The mkdirs result is ignored, so the call does nothing when the folder already exists,
		// and callers can list or write in it straight away.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 读出草稿，getList() 为它的附件
	 */
	public static CaoGaoMsg getCaoGaoMsg(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		CaoGaoMsg msg = new CaoGaoMsg();
		msg.title = text(root, "title");
		msg.content = text(root, "content");
		msg.program = text(root, "program");
		NodeList files = root.getElementsByTagName("file");
		for (int i = 0; i < files.getLength(); i++) {
			msg.getList().add(files.item(i).getTextContent());
		}
		return msg;
	}

	private static String text(Element root, String tag) {
		// Only the first element with this tag is read; if the draft has no such tag, item(0) is
		// null and the call throws, which getCaoGaoMsg passes on to its caller.
		return root.getElementsByTagName(tag).item(0).getTextContent();
	}
}
