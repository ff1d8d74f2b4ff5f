/* Part of the stand-in server of stubs/ (see StandIn): the shake socket on 127.0.0.1:yaodong.port. */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shake server as the app's SocketThread speaks to it: a request is two lines, the request
 * type and the programme; type 2 (a shake while a programme plays) is counted for that programme
 * and answered with one line telling the count. Anything else is answered as an invalid request.
 */
public final class Shake {

	/** Shakes taken per programme. */
	public static final Map<String, Integer> SHAKES = new LinkedHashMap<>();

	private static ServerSocket server;

	private Shake() {
	}

	static synchronized void start() {
		if (server != null) return;
		int port = Integer.getInteger("yaodong.port");
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException("shake stand-in could not bind 127.0.0.1:" + port, e);
		}
		final ServerSocket listening = server;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try (Socket client = listening.accept()) {
					serve(client);
				} catch (IOException e) {
					// closed by stop(), or a client that went away
				}
			}
		}, "shake stand-in");
		accept.setDaemon(true);
		accept.start();
	}

	static synchronized void stop() {
		if (server == null) return;
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		server = null;
	}

	private static void serve(Socket client) throws IOException {
		client.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		String type = in.readLine();
		String programme = in.readLine();
		String reply;
		if ("2".equals(type) && programme != null && !programme.isEmpty()) {
			int count;
			synchronized (SHAKES) {
				count = SHAKES.merge(programme, 1, Integer::sum);
			}
			reply = "摇一摇成功！本节目已收到第" + count + "次摇动";
		} else {
			reply = "无效的摇动请求";
		}
		Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
		out.write(reply + "\n");
		out.flush();
	}
}
