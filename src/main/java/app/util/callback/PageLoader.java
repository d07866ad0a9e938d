package app.util.callback;

/**
 * Handed with a web view page to the code that loads its content.
 */
public interface PageLoader {
}
