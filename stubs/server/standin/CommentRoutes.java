/*
 * Part of the stand-in server of stubs/ (see StandIn): the programmes' comment addresses
 * (comment_url). A POST with "content" (ShowMyComment) keeps the comment under its address; a GET
 * (the WebView of ShowAllCommentActivity) serves that address's comment page.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommentRoutes {

	/** The comments kept, by comment address (path and query), oldest first. */
	public static final Map<String, List<String>> COMMENTS = new HashMap<>();

	private CommentRoutes() {
	}

	static void register() {
		StandIn.route("/comment/", request -> {
			String query = request.uri.getRawQuery();
			String address = request.path() + (query == null ? "" : "?" + query);
			synchronized (COMMENTS) {
				if ("POST".equals(request.method)) {
					String content = request.param("content");
					if (content == null || content.trim().isEmpty()) {
						return new StandIn.Reply(400, "text/plain", "empty comment".getBytes(StandardCharsets.UTF_8));
					}
					COMMENTS.computeIfAbsent(address, a -> new ArrayList<>()).add(content);
					return StandIn.Reply.text("1");
				}
				List<String> kept = COMMENTS.getOrDefault(address, new ArrayList<>());
				StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body><h3>评论（")
						.append(kept.size()).append("）</h3>");
				for (String comment : kept) {
					page.append("<p>").append(comment.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
				}
				page.append("</body></html>");
				return new StandIn.Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}
}
