/*
 * Started comes with the first move of a drag, and finished on release or cancel after it.
 */
package d.a.c.a.a;

/**
 * Told when the user starts and finishes scrolling a wheel.
 */
public interface OnWheelScrollListener {
	void onScrollingFinished(WheelView wheel);

	void onScrollingStarted(WheelView wheel);
}
