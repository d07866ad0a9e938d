/*
 * Long-tap counterpart of the tap listener, with the row id added to the adapter, view, position
 * and typed item.
 */
package de.zentedor.tools.ui.listeners;

import android.view.View;

import de.zentedor.tools.ui.adapters.BaseListAdapter;

/**
 * Told of a long tap on a list row that shows an item; returns true when it handled it.
 */
public interface ItemLongClickListener<E> {
	boolean onItemLongClicked(BaseListAdapter<E> adapter, View view, int position, long id, E item);
}
