/* Part of the stand-in server of stubs/ (see StandIn): the feedback address of SuggestionActivity. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FeedbackRoutes {

	/** Every feedback form taken (its title, content, tel and mail), oldest first. */
	public static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

	private FeedbackRoutes() {
	}

	static void register() {
		StandIn.route("/soms4/web/PHPUserinfo/feedback_interface.jsp", request -> {
			synchronized (FEEDBACK) {
				FEEDBACK.add(request.params);
			}
			return StandIn.Reply.text("success");
		});
	}
}
