package de.zentedor.tools.ui.support;

/**
 * Thrown by a reflected item that cannot finish its initialisation; its host shows the message and
 * finishes.
 */
public class ItemFinishException extends RuntimeException {
}
