package d.a.c.a.a;

/**
 * Told when the user starts (b) and finishes (a) scrolling a wheel.
 */
public interface d_2 {
	void a(g wheel);

	void b(g wheel);
}
