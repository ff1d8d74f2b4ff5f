/*
 * Takes all the request data and is started by its own constructor, so constructing one is the
 * whole call. The reply is posted to the Handler built with the object, which needs the
 * constructing thread to have a Looper.
 */
package com.socket.yaosound;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 向摇动服务器发一次请求：在自己的线程里连上ip:port，发出请求类型和节目（各一行），
 * 读回一行答复，在界面线程里用Toast显示。建好即开始。
 */
public class SocketThread extends Thread {
	private String ip;
	private int port;
	private Context context;
	private int type;
	private String path;
	// 在界面线程里建，答复回到界面线程显示
	private Handler handler = new Handler();

	public SocketThread(String ip, int port, Context context, int type, String path) {
		this.ip = ip;
		this.port = port;
		this.context = context;
		this.type = type;
		this.path = path;
		start();
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			// The connect and each read wait at most 5000 ms; a silent server ends in an exception
			// that is printed and dropped.
			socket.connect(new InetSocketAddress(ip, port), 5000);
			socket.setSoTimeout(5000);
			// Auto-flush makes each println send at once, so the request is on the wire before
			// readLine blocks.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			out.println(type);
			out.println(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			final String reply = in.readLine();
			// A null reply means the server closed without sending a line; then no toast is shown.
			if (reply != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, reply, Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
