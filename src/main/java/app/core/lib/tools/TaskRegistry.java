/*
 * Static map from task to host, guarded by the class lock; registering a task again replaces its
 * host, and an entry stays until unregister removes it.
 */
package app.core.lib.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each running task with the host it was started for, until the task is cancelled.
 */
public final class TaskRegistry {

	private static final Map<Object, Object> tasks = new HashMap<Object, Object>();

	public static synchronized void register(final Object task, final Object host) {
		tasks.put(task, host);
	}

	public static synchronized void unregister(final Object task) {
		tasks.remove(task);
	}
}
