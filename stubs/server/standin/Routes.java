/* Part of the stand-in server of stubs/ (see StandIn): registers the routes of each part of the app. */
package standin;

final class Routes {

	private Routes() {
	}

	static void registerAll() {
		// one line a part: XxxRoutes.register();
		PlayRoutes.register();
		FeedbackRoutes.register();
		MobileRoutes.register();
		CommentRoutes.register();
		SearchRoutes.register();
	}
}
