/*
 * Tap listener that receives the adapter, row view, position and the typed item, so handlers need
 * no cast.
 */
package de.zentedor.tools.ui.listeners;

import android.view.View;

import de.zentedor.tools.ui.adapters.BaseListAdapter;

/**
 * Told of a tap on a list row that shows an item.
 */
public interface ItemClickListener<E> {
	void onItemClicked(BaseListAdapter<E> adapter, View view, int position, E item);
}
