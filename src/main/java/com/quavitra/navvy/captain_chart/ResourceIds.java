package com.quavitra.navvy.captain_chart;

/**
 * Application package resource ids
 *
 */
public final class ResourceIds {

	private ResourceIds() {
		// Prevent instantiation of this class
	}

	/**
	 * Raw resource ids
	 *
	 */
	public static final class raw {
		/**
		 * These ids are static but not final, so they can be reassigned at runtime and cannot
		 * serve as constant expressions in switch labels.
		 */
		public static int clear_shader = 2131820544;
		public static int draw_shader = 2131820547;
		public static int fade_shader = 2131820548;
		public static int fragment_shader = 2131820550;
		public static int vertex_shader = 2131820553;

		private raw() {
			// Prevent instantiation of this class
		}
	}

	/**
	 * Drawable resource ids
	 *
	 */
	public static final class drawable {
		public static int savvy_bearing_puck = 2131231176;
		public static int savvy_bearing_puck_with_line = 2131231177;

		private drawable() {
			// Prevent instantiation of this class
		}
	}
}
