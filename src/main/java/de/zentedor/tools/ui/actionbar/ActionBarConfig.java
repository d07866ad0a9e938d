/*
 * Hands out top bar settings: getDefault always returns one shared instance built when the class
 * loads, while create makes a new one on every call.
 */
package de.zentedor.tools.ui.actionbar;

/**
 * The top bar settings an activity asks for; the default is the plain bar of the theme.
 */
public final class ActionBarConfig {

	private static final ActionBarConfig DEFAULT = new ActionBarConfig();

	public static ActionBarConfig create() {
		return new ActionBarConfig();
	}

	public static ActionBarConfig getDefault() {
		return DEFAULT;
	}
}
