/*
 * Serves as the base for list adapters that inflate one row layout and bind rows only when they
 * need it. getView sends every row to bindRow, which inflates the row if needed and takes its item
 * height from the first inflated row. A PositionTag stored on each row records the position and
 * adapter version it was last bound for, so unchanged rows are not bound again. Clicks and long
 * clicks from the ListView are mapped past header rows to data indices and passed to the optional
 * listeners with the matching item.
 */
package de.zentedor.tools.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.plist.generic.Collected;
import app.plist.generic.Container;
import app.util.callback.ItemListener;

import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.tools.ui.CsToast;
import de.zentedor.tools.ui.listeners.ItemClickListener;
import de.zentedor.tools.ui.listeners.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends ArrayAdapter<E> implements AdapterView.OnItemClickListener, Container<String>, Collected<String>, AdapterView.OnItemLongClickListener
{
	private final BaseActivity  activity;
	private final int       rowLayoutId;
	/**
	 * Zero until the first row is inflated, then taken from that row's layout params and applied
	 * to every row that has an item.
	 */
	private 	  int       rowHeight;

	/**
	 * Height given to rows whose index has no item, so such rows keep a fixed size.
	 */
	private final int		emptyHeight;

	private ItemClickListener<E>   itemClickListener;
	private ItemLongClickListener<E> itemLongClickListener;
	
	protected ListView    listView;
	/**
	 * Generation counter compared with each row's PositionTag; changing it forces every row to be
	 * bound again.
	 */
	private   int         version;
	
	// ctor
	public BaseListAdapter(	final BaseActivity   			activity,
	                                       final int        		rowLayoutId,
	                                       final List<E> 		items,
	                                       final int      		emptyHeight )
	{
		// nonNullList swaps a null list for a new empty ArrayList, so the adapter always starts
		// with a list.
		super(    activity, rowLayoutId, nonNullList(items)   );
		this.itemClickListener  = null;
		this.itemLongClickListener = null;
		this.activity           = activity;
		this.rowHeight			= 0;
		this.rowLayoutId        = rowLayoutId;
		this.emptyHeight		= emptyHeight;
		this.version 			= 0;
	}
	
	// ctor
	public BaseListAdapter(	final BaseActivity   			activity,
                            final int        		        rowLayoutId,
                            final List<E> 		            items,
                            final ListView  			    listView)
	{
		this(activity,rowLayoutId,items,listView,null,0);
	}

	// ctor
	public BaseListAdapter(	final BaseActivity   	activity,
							final int        		rowLayoutId,
							final List<E> 		    items,
							final ListView  		listView,
							final ItemListener<E> list)
	{
		this(activity,rowLayoutId,items,listView,null,0);
	}

	// ctor
	public BaseListAdapter(	final BaseActivity   			activity,
                            final int        		        rowLayoutId,
                            final List<E> 		            items,
                            final ListView  			    listView,
			                ItemClickListener<E>     list,
			                int                      emptyHeight )
	{
		this(activity,rowLayoutId,items,listView,list,null,emptyHeight);

	}

	public BaseListAdapter(	final BaseActivity   			activity,
							final int        		        rowLayoutId,
							final List<E> 		            items,
							final ListView  			    listView,
			                final ItemClickListener<E>      clickList,
							ItemLongClickListener<E>		longClickList,
			                int                             emptyHeight )
	{
		// When listView is null the adapter is not attached, and this branch stores no click
		// listener.
		this(activity, rowLayoutId,items,emptyHeight);
		if (listView != null)
		{
			listView.setAdapter( this );
			listView.setOnItemClickListener( this );
			this.itemLongClickListener = longClickList;
			this.itemClickListener  = clickList;

		}
		this.listView = listView;
		// Runs after the listView field is set, so the long-click listener is registered on the
		// view, or cleared when longClickList is null.
		this.setItemLongClickListener(longClickList);
	}

	private final E itemAt(int dataPosition)
	{
		// Returns null for header, footer or stale positions, so click handlers never get an
		// out-of-range item.
		return (dataPosition>=0)&&(dataPosition<getCount())?getItem(dataPosition):null;
	}

	public static final int countHeaders(ListView listView)
	{
		return listView==null?0:listView.getHeaderViewsCount();
	}

	public static final int countFooters(ListView listView)
	{
		return listView==null?0:listView.getFooterViewsCount();
	}

	private static final ListView asListView(AdapterView<?> adapterView)
	{
		return adapterView==null?null:(adapterView instanceof ListView?(ListView)adapterView:null);
	}

	private static final int toListPosition(int adapterPosition, AdapterView<?> adapterView)
	{
		return toDataPosition(adapterPosition,asListView(adapterView));
	}

	private static final int toDataPosition(int adapterPosition, ListView listView)
	{
		// Header rows come before the data, so they are subtracted: with 2 headers, adapter
		// position 5 is data index 3.
		return adapterPosition-countHeaders(listView);
	}

	protected void onRowCreated(View layout)
	{
	}

	protected abstract void bindItemView(	       View 		 theView,
                                                 E      theItem,
                                                 int    index   );



	public final BaseActivity getActivity()
	{
		return activity;
	}

	/**
	 * Uses the convertView passed in or inflates a new row, skips binding when the row's tag
	 * already matches this index and version, and otherwise sizes the row and binds it.
	 */
	public final View bindRow(int itemIndex,   // Index des Zeileneintrags
	                          View contentView, // Layout oder null
	                          ViewGroup sender,
	                          boolean   forceRedraw)
	{
	    E     		contactItem;	
	    ViewGroup.LayoutParams layoutParams;
	    int                    h;
		contactItem = null;
		if(contentView == null) 
		{
              LayoutInflater inflater = this.activity.getLayoutInflater();
              contentView = inflater.inflate(this.getRowLayoutId(), sender, false );
              this.onRowCreated(contentView);
              // Only the first inflated row sets rowHeight, so every row layout is expected to
              // declare the same fixed height.
              if (this.rowHeight == 0)
            	  this.rowHeight = contentView.getLayoutParams().height;
		}
		
		 // The tag is stored under the row layout id as its key, so other tags on the view are
		 // left alone.
		 final PositionTag tag = (PositionTag) contentView.getTag(getRowLayoutId());
		 
         // Binds again when the view is new, was recycled from another position, the caller forces
         // it, or invalidateRows moved the version on.
         if((tag == null) || (tag.getPosition()!=itemIndex) || forceRedraw || (tag.getVersion()!=this.version) )
         {
				// An index outside 0..getCount()-1 gives a null item, and the row is shown as an
				// empty row of emptyHeight.
				contactItem = itemIndex>=0&&(itemIndex<this.getCount())?this.getItem(itemIndex):null;
	             CsToast.setVisible(contentView, contactItem != null);
	             layoutParams = contentView.getLayoutParams();
	             if (contactItem == null)
	             {
	            	 h = layoutParams.height;
	            	 if (h != this.emptyHeight)
	            		 layoutParams.height = this.emptyHeight;
	            	 contentView.setLayoutParams(layoutParams);
	             }
	             else
	             {
	            	h = layoutParams.height;
	            	if (h != this.rowHeight)
	            		layoutParams.height = this.rowHeight;
	            	contentView.setLayoutParams(layoutParams);
	            	bindItemView(contentView, contactItem,itemIndex);					
	             }// else
	             
				// The existing tag is updated in place, so a recycled view allocates no new tag.
				if (tag == null)
					contentView.setTag(getRowLayoutId(), new PositionTag( itemIndex, this.version ));
				else
					tag.setPositionAndVersion(itemIndex,this.version);
         }

		return contentView;

	}



	public final void setItemLongClickListener(ItemLongClickListener<E> itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
		if (this.listView != null)
			listView.setOnItemLongClickListener(this.itemLongClickListener!=null?this:null);
	}


	public final int getRowLayoutId()
	{
		return this.rowLayoutId;
	}

	@Override
	public final View getView(final int itemIndex, final View contentView, final ViewGroup sender)
	{
		return bindRow(itemIndex,contentView,sender,false);
	}

	public final void invalidateRows()
	{
		// Wraps from Integer.MAX_VALUE to Integer.MIN_VALUE, so the version always differs from
		// the one before it; rows tagged with version 0 bind again once it is 1.
		if (this.version == Integer.MAX_VALUE)
			this.version = Integer.MIN_VALUE;
		else
			++this.version;
	}

	
	private final static <E> List<E> nonNullList(List<E> list)
	{
		return list==null?new ArrayList<E>():list;
	}


	/**
	 * Stores the position and version a row view was last bound for.
	 */
	private final static class PositionTag
	{
		private int  		  position;
		private int 		  version;

		private PositionTag(int position, int version)
		{
			this.position = position;
			this.version  = version;
		}

		private final void setPositionAndVersion(int position, int version)
		{
			this.position = position;
			this.version  = version;
		}

		private int getPosition() {return this.position;}
		private int getVersion() {return this.version;}


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((this.itemClickListener!=null)&&(view != null))
		{
			// The parent's header count is used only when the parent is a ListView; otherwise the
			// position is taken as the data index.
			int dataPosition = toListPosition(position,parent);
			E item = itemAt(dataPosition);
			if (item != null)
				this.itemClickListener.onItemClicked(this,view,dataPosition,item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if ((this.itemLongClickListener!=null)&&(view != null))
		{
			int dataPosition = toListPosition(position,parent);
			E item = itemAt(dataPosition);
			// Returns the listener's result so the ListView knows if the long click was consumed;
			// every unhandled path returns false.
			if (item != null)
				   return this.itemLongClickListener.onItemLongClicked(this,view,dataPosition,id,item);
				else
				  return false;
		}
		else
		  return false;
	}
}
