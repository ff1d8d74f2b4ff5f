/*
 * Part of the stand-in server of stubs/ (see StandIn): the mobile server's MobileServlet —
 * login, register, the user's programme list, the upload request (breakpoint) and the upload.
 * Every reply is <response><status>..</status>[<result>..</result>...]</response>, which the
 * app reads in order with UploadHandler.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class MobileRoutes {

	/** Registered users: name -> {password, e-mail}. */
	static final Map<String, String[]> USERS = new HashMap<>();
	/** Bytes received per upload FileID; the breakpoint is their number. */
	public static final Map<String, byte[]> UPLOADS = new HashMap<>();

	private MobileRoutes() {
	}

	static void register() {
		StandIn.route("/mobileServer/cms/service/cms.Interface.MobileServlet", MobileRoutes::serve);
	}

	private static synchronized StandIn.Reply serve(StandIn.Request r) throws IOException {
		String function = r.param("function");
		String name = r.param("UserName");
		String[] user = name == null ? null : USERS.get(name);
		if ("Login".equals(function)) {
			// 1 logged in, 2 unknown user or wrong password
			return reply(user != null && user[0].equals(r.param("PassWord")) ? "1" : "2");
		}
		if ("Register".equals(function)) {
			// 1 registered, 10 user exists, 11 e-mail in use
			if (user != null) return reply("10");
			for (String[] u : USERS.values()) {
				if (u[1].equalsIgnoreCase(r.param("Email"))) return reply("11");
			}
			USERS.put(name, new String[] { r.param("PassWord"), r.param("Email") });
			return reply("1");
		}
		if ("ProgramList".equals(function)) {
			if (user == null) return reply("0");
			File list = new File(StandIn.data(), "mobile/programs.txt");
			return reply(("1\n" + new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8).trim()).split("\n"));
		}
		if ("UpLoadRequest".equals(function)) {
			byte[] held = UPLOADS.get(r.param("FileID"));
			return reply("1", String.valueOf(held == null ? 0 : held.length));
		}
		if ("UpLoadFile".equals(function)) {
			// the app sends the bytes from the breakpoint on: they follow what is held
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] held = UPLOADS.get(r.param("FileID"));
			if (held != null) all.write(held);
			all.write(r.body);
			UPLOADS.put(r.param("FileID"), all.toByteArray());
			return reply("1", "true");
		}
		return StandIn.Reply.notFound();
	}

	private static StandIn.Reply reply(String... values) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>");
		xml.append(values[0]).append("</status>");
		for (int i = 1; i < values.length; i++) {
			xml.append("<result>").append(values[i]).append("</result>");
		}
		return StandIn.Reply.xml(xml.append("</response>").toString());
	}
}
