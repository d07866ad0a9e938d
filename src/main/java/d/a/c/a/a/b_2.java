package d.a.c.a.a;

/**
 * Told when the current item of a wheel changes.
 */
public interface b_2 {
	void a(g wheel, int oldValue, int newValue);
}
