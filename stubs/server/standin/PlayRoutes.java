/* Part of the stand-in server of stubs/ (see StandIn): the play-control call of the programme players. */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * /soms4/servlet/AppInterfaceServlet with newsId and nodeId: the programme's play control as the
 * app's JsonUntils reads it, a JSON array whose items carry play_control, play_where, totle_type
 * (2 = a pre-roll played before the programme) and childlist (play_type_child, play_path,
 * play_title, play_timelong). The play control of each programme is kept in
 * stubs/data/playcontrol/<nodeId>-<newsId>.json; a programme without one gets an empty array.
 */
public final class PlayRoutes {

	private PlayRoutes() {
	}

	static void register() {
		StandIn.route("/soms4/servlet/AppInterfaceServlet", request -> {
			String newsId = request.param("newsId");
			String nodeId = request.param("nodeId");
			if (newsId == null || nodeId == null || !(nodeId + newsId).matches("\\w+")) {
				return StandIn.Reply.text("[]");
			}
			File control = new File(StandIn.data(), "playcontrol/" + nodeId + "-" + newsId + ".json");
			if (!control.isFile()) {
				return StandIn.Reply.text("[]");
			}
			return StandIn.Reply.text(new String(Files.readAllBytes(control.toPath()), StandardCharsets.UTF_8));
		});
	}
}
