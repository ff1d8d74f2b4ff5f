/*
 * Runs a one-at-a-time upload queue kept in the static allTask list: a worker thread, started in
 * onCreate or by startThread, polls the list every second while isrun is true and passes the head
 * task to doTask. doTask reuses or builds a zip for the task, asks the server for a resume offset,
 * posts the remaining bytes, and reads the server's XML verdict, removing the task from the queue
 * on each path it returns by. Progress and outcomes go out as Message codes 0 to 5 through the
 * handler field, which forwards each code to refresh on the FileUpManageActivity found in
 * allActivity. exitApp uses the same activity list to finish every registered screen.
 */
package com.garvavia.cn.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.garvavia.cn.anqing.CommonActivity;
import com.garvavia.cn.anqing.FileUpManageActivity;
import com.garvavia.cn.bean.TaskInfo;
import com.garvavia.cn.util.FileUtil;
import com.garvavia.cn.util.SendRequestManager;
import com.garvavia.cn.util.ServerMsgInfo;
import com.garvavia.cn.util.UploadHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MainService extends Service implements Runnable {
	public static String serverAddress;
	//记录所有的activity，关闭应用程序时都关闭
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	//需要同步的文件列表
	public static List<TaskInfo> allTask = new ArrayList<TaskInfo>();
	//线程执行的标记 ----  用来跳出线程
	public static boolean isrun = true;
	//根据类名得到相对应的activity
	public static Activity getActivityByName(String name) {
		// Matches a substring of the full class name and never breaks out of the loop, so the last
		// matching activity wins; null when none matches.
		Activity found = null;
		for (Activity ac : allActivity) {
			if (ac.getClass().getName().indexOf(name) >= 0) {
				found = ac;
			}
		}
		return found;
	}
	/**
	 * 只输出当前任务数，不添加任务
	 * @param taskInfo
	 */
	public static void newTask(TaskInfo taskInfo) {
		System.out.println("#======== service 开始添加任务,allTask.size()="+allTask.size()+" =========#");
	}

	/**
	 * 此类不需要执行bind操作
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The worker runs this instance, so its messages use this service's handler; each onCreate
		// adds one more worker.
		Thread t= new Thread(this);
		t.start();
	}
	//Service 静态方法
	public static void startThread(){
		// Built directly rather than by the system, so onCreate and onStart never run for it; its
		// handler is created on the calling thread, which needs a Looper.
		Thread t = new Thread(new MainService());
		t.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Does not restart a worker that already left run after seeing false.
		isrun = true;
		getSharedPreferences("JWZT_Configuration", Context.MODE_PRIVATE);
		serverAddress = "203.0.113.10:8700";
		Log.d("service", "service is started");
		System.out.println("#======== service 开始启动 =========#");
	}
	@Override
	public void run() {
		// Kept outside the try so the catch can report and drop the task that threw.
		TaskInfo lastTask = null;
		// An exception that escapes doTask is reported for the task that was being handled, which
		// leaves the queue, and the loop goes on with the next task.
		System.out.println("#=============== 线程开始 ================#");
		// At most one task per pass, then a pause; clearing isrun stops the worker only at the top
		// of the next pass.
		while(true) {
			if(isrun) {
				//设置同步锁
				synchronized (allTask) {
					
					// The allTask lock is held for all of doTask, upload included, so other code
					// synchronizing on allTask waits for it.
					if(allTask.size()>0) {
						// Index 0 is right to take each time because the task leaves the list
						// whether doTask returns or throws.
						lastTask = allTask.get(0);//依次取出任务
						try{
							doTask(lastTask);
						}catch (Exception e) {
							allTask.remove(lastTask);
							//发送异常消息
							Message msgs = handler.obtainMessage();
							msgs.what = 2;
							msgs.obj = lastTask;
							if(handler!=null){
								handler.sendMessage(msgs);
							}
						}
					}
				}
				try {
					// The pause also follows a finished task; interruption is ignored.
					Thread.sleep(1000);
				} catch(Exception ex1) {
	
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Uploads one task. It reuses or builds a zip next to the data xml, asks the server where to
	 * resume, streams the rest, then parses the XML reply. Exceptions thrown before the inner try,
	 * from packaging or sendUpRequest, propagate to run, which reports the task and drops it.
	 */
	public void doTask(TaskInfo task) throws Exception {
		//已有zip包则直接上传，否则先把草稿中的文件打包成zip
		if(task != null) {
			File xmlfile = new File(task.getDataXmlPath());
			// Folder of the data xml: /sdcard/draft/a.xml gives /sdcard/draft. A path without a
			// slash makes substring throw into run's catch.
			String path = xmlfile.getPath().substring(0, xmlfile.getPath().lastIndexOf("/"));
			File zipFile = new File(path+"/"+task.getTask_name()+".zip");
			File file;
			if (zipFile.exists()) {
				file = zipFile;
			} else {
				//打包zip
				ArrayList<String> filePathList = CommonActivity.getCaoGaoMsg(xmlfile).getList();
				// Adds the -copy.xml sibling, so a.xml brings a-copy.xml into the zip; replace
				// changes every .xml in the path.
				filePathList.add(new File(xmlfile.getPath().replace(".xml", "-copy.xml")).getPath());
				file = FileUtil.packageFile(task.getTask_name(), path, filePathList);
			}
			if (file.exists()) {
				//开始上传文件，不是xml
				task.setTask_path(file.getPath());// 文件路径
				// The length is kept as a string. It is later compared with the bytes sent to tell
				// a complete upload from a stopped one.
				task.setTask_length(file.length() + "");// 文件长度
				//-------------------- 发送消息 : 文件打包完成
				Message fileOver = handler.obtainMessage();
				fileOver.what = 0;
				fileOver.obj = task;
				if (handler != null) {
					handler.sendMessage(fileOver);
				}
				// Asks the server by zip name; a null reply drops the task with no message to the
				// screen.
				ServerMsgInfo smInfo = SendRequestManager.sendUpRequest(file.getName());
				if (smInfo == null) {
					allTask.remove(task);
					return;
				}
				try {
					// The breakpoint is the byte count the server already holds; a non-integer
					// value throws into the catch below, which sends code 2.
					int backPoints = Integer.parseInt(smInfo.getBreakpoints());
					//上传至服务器的action
					String actionUrl = "http://203.0.113.10:8700/mobileServer/cms/service/cms.Interface.MobileServlet?function=UpLoadFile&FileID="
							+ file.getName();
					//链接服务器
					URL url = new URL(actionUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(true);
					// Chunked mode sends 1 KB pieces as they are written, so the total length is
					// not needed before sending.
					conn.setChunkedStreamingMode(1024);
					conn.connect(); // 转入到上传内容
					OutputStream outputStream = conn.getOutputStream();
					//要上传的压缩包
					FileInputStream fileInputStream = new FileInputStream(file); // 要上传的文件
					// Only the tail the server lacks is sent, and progress counts from the
					// breakpoint: length 5000 and breakpoint 2048 give 2048, 3072, 4096, 5000.
					fileInputStream.skip(backPoints);
					//缓冲区  --  刷新
					byte[] buffer = new byte[1024]; // 一次缓冲1K
					int count = 0; // 判断文件是否写完
					int uploadedSize = backPoints;
					while (allTask.indexOf(task)>-1) {
						count = fileInputStream.read(buffer);
						if(count != -1)
						{
					        //-------SET THE TASK TO STOP-------
					        if(task.getTaskStatus() == 1){
					        	task.setTaskstop(1);
					        	break;
					        }
					        //-------END-------
							outputStream.write(buffer, 0, count);// 往URL中上传数据
							outputStream.flush();
							uploadedSize += count;
							task.setLength(uploadedSize);
							//---------------------- 发送消息 ：---
							Message msg = handler.obtainMessage();
							// Each chunk posts code 1 and then code 5.
							msg.what = 1;
							msg.obj = task;
							if (handler != null) {
								handler.sendMessage(msg);
							}
							msg = handler.obtainMessage();
							msg.what = 5;
							msg.obj = task;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}else{
							break;
						}
					}
					//这是一个对上传文件返回的xml数据的解析过程，
					if (uploadedSize >= (new Integer(task.getTask_length()).intValue())) {
						fileInputStream.close();
						//通过HttpURLConnection获取反馈流，读流，    获得一个xml格式的字符串
						InputStream inputStream = conn.getInputStream();  
						StringBuffer buffer1 = new StringBuffer();  
						while (true) {  
							int ch = inputStream.read(); 
							if (ch != -1) {  
								buffer1.append((char) ch); 
							}else{
								break;
							}
						}
						outputStream.close();
						//解析xml
						final String XMLMessage = new String(buffer1
								.toString().getBytes("iso8859-1"), "utf-8");
						System.out.println("上传后返回的  xml 信息为：");
						System.out.println(XMLMessage);
						// 解析 xmlString
						String success = "";
						String rultmsg = "";
						try {
							/* 一: 取得SAX解析工厂 */
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							/* 二. 获取SAX解析器 */
							SAXParser parser = factory.newSAXParser();
							/* 三. 取得xml解析器器 */
							XMLReader reader = parser.getXMLReader();
							// 不解析外部实体
							try {
								reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
								reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (Exception ignored) {
							}
							// 四. 实例化内容处理器
							UploadHandler handler = new UploadHandler();
							// 五. 设置内容处理器
							reader.setContentHandler(handler);
							// 六: 开始解析数据
							InputSource is = new InputSource(
									new ByteArrayInputStream(
											XMLMessage.getBytes()));
							reader.parse(is);
							List<String> value = handler.getValue();
							if (value != null && value.size() > 0) {
								success = value.get(0);
								// A one-element list makes get(1) throw; the catch leaves rultmsg
								// empty, so the check below fails.
								rultmsg = value.get(1);
							}
							System.out.println("success : "+success);
							System.out.println("rultmsg : "+rultmsg);
						} catch (Exception ce) {
							ce.printStackTrace();
						}
						// Only a reply of 1 and true counts. Status 0 gets code 4; any other
						// status clears the stop mark, since every byte was already sent.
						if ("1".equals(success) && "true".equals(rultmsg)) {
							if(task.getTaskStatus() == 0){
								Message msgFinish = handler.obtainMessage();
								msgFinish.what = 4;
								msgFinish.obj = task;
								if (handler != null) {
									handler.sendMessage(msgFinish);
								}
							} else {
								task.setTaskstop(0);
							}
						}
					} else {
						fileInputStream.close();
						//通过HttpURLConnection获取反馈流，读流，    获得一个xml格式的字符串
						InputStream inputStream = conn.getInputStream();  
						StringBuffer buffer1 = new StringBuffer();  
						while (true) {  
							int ch = inputStream.read(); 
							if (ch != -1) {  
								buffer1.append((char) ch); 
							}else{
								break;
							}
						}
						outputStream.close();
						//解析xml
						final String XMLMessage = new String(buffer1
								.toString().getBytes("iso8859-1"), "utf-8");
						System.out.println("上传后返回的  xml 信息为：");
						System.out.println(XMLMessage);
						// 解析 xmlString
						String success = "";
						String rultmsg = "";
						try {
							/* 一: 取得SAX解析工厂 */
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							/* 二. 获取SAX解析器 */
							SAXParser parser = factory.newSAXParser();
							/* 三. 取得xml解析器器 */
							XMLReader reader = parser.getXMLReader();
							// 不解析外部实体
							try {
								reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
								reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							} catch (Exception ignored) {
							}
							// 四. 实例化内容处理器
							UploadHandler handler = new UploadHandler();
							// 五. 设置内容处理器
							reader.setContentHandler(handler);
							// 六: 开始解析数据
							InputSource is = new InputSource(
									new ByteArrayInputStream(
											XMLMessage.getBytes()));
							reader.parse(is);
							List<String> value = handler.getValue();
							if (value != null && value.size() > 0) {
								success = value.get(0);
								rultmsg = value.get(1);
							}
							System.out.println("success : "+success);
							System.out.println("rultmsg : "+rultmsg);
						} catch (Exception ce) {
							ce.printStackTrace();
						}
						if ("1".equals(success) && "true".equals(rultmsg) && task.getTaskstop() == 1) {
							task.setTaskstop(0);
						}
					}
				} catch (Exception e1) {
					// Reported here as code 2 without rethrowing, so the removal at the end of the
					// method still happens.
					e1.printStackTrace();	
					Message msgs = handler.obtainMessage();
					msgs.what = 2;
					msgs.obj = task;
					if(handler!=null){
						handler.sendMessage(msgs);
					}				
				} 
			} else {
				//--------------------- 发送消息 ：上传文件不存在了
				Message msgs = handler.obtainMessage();
				msgs.what = 3;
				msgs.obj = "";
				if(handler!=null){
					handler.sendMessage(msgs);
				}
			}
		} else{
			//---------------------- 上传文件相关信息错误
			Message msgs = handler.obtainMessage();
			msgs.what = 3;
			msgs.obj = "";
			if(handler!=null){
				handler.sendMessage(msgs);
			}
		}
		// Removing a task that is already gone leaves the list unchanged; a null task takes the
		// null head entry off the queue.
		allTask.remove(task);
	}
	public static void exitApp() {
		for (Activity ac : allActivity) {
			ac.finish();
		}
		allActivity.clear();
	}
	// 上传状态显示Handler
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Forwards each code with its object to refresh; FileUpManageActivity must be in
			// allActivity, or the null lookup makes the refresh call throw.
			switch(msg.what){
			case 0:
				Activity activity = getActivityByName("FileUpManageActivity");
				//接口回调,不能再此进行groupListAdapter.notifyDataSetChanged
				((FileUpManageActivity)activity).refresh(0, msg.obj);
				break;
			case 1:
				activity = getActivityByName("FileUpManageActivity");
				((FileUpManageActivity)activity).refresh(1, msg.obj);
				break;
			case 2:
				activity = getActivityByName("FileUpManageActivity");
				((FileUpManageActivity)activity).refresh(2, msg.obj);
				break;
			case 3:
				activity = getActivityByName("FileUpManageActivity");
				((FileUpManageActivity)activity).refresh(3, msg.obj);
				break;
			case 4:
				activity = getActivityByName("FileUpManageActivity");
				((FileUpManageActivity)activity).refresh(4, msg.obj);
				break;
			case 5:
				activity = getActivityByName("FileUpManageActivity");
				((FileUpManageActivity)activity).refresh(5, msg.obj);
				break;
			}
		}
	};
}
