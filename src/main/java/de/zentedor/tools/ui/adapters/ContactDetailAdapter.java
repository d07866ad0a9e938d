/*
 * Shows a contact's entries as a list of rows, each styled by entry type: separator and free-space
 * entries become blank spacer rows of fixed heights, and normal entries get a text or logo, a type
 * icon and a background based on their place in a group. The short constructor fills in the
 * contact row layout, its view ids and the drawable resources, then calls the full constructor.
 * The full constructor attaches the adapter and its click handler to the ListView and removes the
 * list's own padding and dividers. A tapped row goes to openItem, which first lets the item handle
 * the click and otherwise starts an action chosen by its action type.
 */
package de.zentedor.tools.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.R;
import app.res.DrawableIds;

import app.common.core.util.contact.ContactField;
import app.common.core.util.contact.ContactItem;
import app.common.core.util.contact.ContactType;
import app.util.IntentHelper;
import app.util.parse.RowTag;

import app.util2.BitmapUtils;

import de.zentedor.tools.ui.CsToast;

import java.util.List;

/**
 * Rows are bound again only when a recycled view was last used for another index, so changing an
 * item at the same position is not redrawn by that view.
 */
public class ContactDetailAdapter extends ArrayAdapter<ContactItem> implements AdapterView.OnItemClickListener
{
	/**
	 * Zero until the first row is inflated, then copied from that row's layout height and used for
	 * every normal entry.
	 */
	private       int  rowHeight;
	private final int  rowLayoutId;
	private final int  textViewId;
	private final int  iconViewId;
	private final int  pictureViewId;
	private final int  personIconRes;
	private final int  addressIconRes;
	private final int  websiteIconRes;
	private final int  emailIconRes;
	private final int  phoneIconRes;
	private final int  firstBgRes;
	private final int  lastBgRes;
	private final int  firstLastBgRes;
	/**
	 * Height in pixels for separator rows, rounded from the dimension given to the constructor.
	 */
	private final int  separatorHeight;
	/**
	 * Height for rows with a null item.
	 */
	private final int  freeSpaceHeight;
	private final int  plainBgRes;
	private final int  imprintIconRes;
	private final Activity	activity;
	
	
	// ctor
	public ContactDetailAdapter (	final Activity   			activity,
			                        ListView  			    listArea,
	                                List<ContactItem> 		items,
		                            final int        		personIconRes,
		                            final int        		addressIconRes,
		                            final int        		emailIconRes,
		                            final int        		phoneIconRes,
		                            final int        		websiteIconRes,
		                            final int               freeSpaceHeight )
	{
		this(activity,
				items,
		         listArea,
		         R.layout.cs_lay_row_contactdetail, 
		         R.id.tvRowContactDetailText,
		         R.id.ivRowContactDetailContent,
		         R.id.ivRowContactDetailPic,
		         personIconRes, addressIconRes,
		        		emailIconRes,phoneIconRes,websiteIconRes,
		        		DrawableIds.cs_logo_powered_by,
		        		DrawableIds.cs_contact_bg_withoutcorner, 
		                DrawableIds.cs_contact_bg_topcorner,
		                DrawableIds.cs_contact_bg_bottomcorner, 
		                DrawableIds.cs_contact_bg_roundedcorner,
		                activity.getResources().getDimension(R.dimen.cs_dyn10dp), // Separator height
		                freeSpaceHeight );
	}

	// ctor
	public ContactDetailAdapter (	final Activity   			activity,
									List<ContactItem> 		    items,
			                        ListView  			        listArea,
									final int        		rowLayoutId,
									final int        		textViewId,
									final int        		iconViewId,
									final int        		pictureViewId,
									final int        		personIconRes,
									final int        		addressIconRes,
									final int        		emailIconRes,
									final int        		phoneIconRes,
									final int        		websiteIconRes,
									final int               imprintIconRes,
									final int        		plainBgRes,
									final int        		firstBgRes,
									final int        		lastBgRes,
									final int        		firstLastBgRes,
									float                   separatorHeight,
									final int               freeSpaceHeight )
	{
		// The base adapter holds the application context, so getContext() returns it, while the
		// activity kept below is used to start most actions and to inflate rows.
		super(    activity.getApplicationContext(),
				  rowLayoutId, 
				  items   );
		this.activity         = activity;
		this.rowHeight 		  = 0;
		this.rowLayoutId      = rowLayoutId;
		this.textViewId       = textViewId;
		this.pictureViewId    = pictureViewId; 
	    this.iconViewId       = iconViewId;
		this.personIconRes    = personIconRes;
		this.addressIconRes   = addressIconRes;
		this.emailIconRes     = emailIconRes;
		this.phoneIconRes     = phoneIconRes;
		this.websiteIconRes   = websiteIconRes;
		this.imprintIconRes   = imprintIconRes;
		this.firstBgRes       = firstBgRes;
		this.lastBgRes        = lastBgRes;
		this.firstLastBgRes   = firstLastBgRes;
		this.plainBgRes       = plainBgRes;
		this.separatorHeight  = Math.round(separatorHeight);
		this.freeSpaceHeight     = freeSpaceHeight;
		if (listArea != null)
		{
			// Only a non-null list is wired up; with null the adapter still works but is attached
			// to no view.
			listArea.setOnItemClickListener( this );
			listArea.setAdapter( this );
			listArea.setBackgroundColor( activity.getResources().getColor(R.color.cs_clr_contactdetail_site_bg));
			listArea.setPadding( 0, 0, 0, 0 );
			listArea.setDivider( new ColorDrawable(0x00FFFF00) );
			// The divider is turned off, so spacing between groups comes only from the spacer
			// rows.
			listArea.setDividerHeight(0); // wird über Enthead- und FreeSpazr-Item am besten bestimmt !
		}
	}
	
	
	// public interface
	
	
	protected void bindText(	TextView  textView,
			                    Spanned   text   )
	{
		textView.setText(text);
	}

	/**
	 * Indices outside 0..getCount()-1 do nothing.
	 */
	public final void openItem(int item)
	{
		if ( (item>=0) && (item<getCount()) )
		{
			ContactItem contactItem = getItem(item);
			// handleClick gets the first chance; when it returns true, no action below is started.
			if ( (contactItem!=null) && (!contactItem.handleClick(getContext())) )
			{
				switch (contactItem.getActionType())
				{
					case ctAddress  :	IntentHelper.openAddress(this.activity,contactItem.getAddress());
										break;					
					// Passes two empty strings as the last arguments of sendEmail.
					case ctEmail    :	IntentHelper.sendEmail(this.activity,contactItem.getValue(), "", "");
										break;
					case ctPhone    :	IntentHelper.dialNumber(this.activity,contactItem.getValue());
										break;
					case ctWebsite  :
					// Both website types open the item's URI.
					case ctWebsiteLogo: IntentHelper.viewUri(this.activity,contactItem.getUri());
										break;
					case ctPerson   :	IntentHelper.insertContact(this.activity,contactItem.getPerson());
										break;
					// Only this case uses the application context and not the activity.
					case ctAppDebugInfo: IntentHelper.openAppSettings(getContext());
										 break;
					default         :   break;
									
				}// switch
			}	
		}

	}


	@Override
	public final View getView(int itemIndex,   // Index des Zeileneintrags
	                          View contentView, // Layout oder null
	                          ViewGroup sender)
	{
	    ContactItem contactItem;	
	    int pic;
	    boolean imprint;
	    ImageView picIv;
	    TextView tv;
	    ViewGroup.LayoutParams layoutParams;
	    int h;
	    
		contactItem = null;
		picIv = null;
		tv = null;
		pic = 0;
		if(contentView == null) 
		{
              LayoutInflater inflater = this.activity.getLayoutInflater();
              contentView = inflater.inflate(this.rowLayoutId, sender, false );
              if (this.rowHeight == 0)
            	  this.rowHeight = contentView.getLayoutParams().height;
		}
		
		 final RowTag tag = (RowTag) contentView.getTag(rowLayoutId);
         if((tag == null) || (tag.getIndex() != itemIndex))
         {
			 // getItem is called without a range check, so itemIndex must be a valid position.
			 contactItem = this.getItem(itemIndex);
			
			 // A zero view id turns off that part of the row, and the matching view is then
			 // treated as absent.
			 tv = this.textViewId!=0?(TextView) contentView.findViewById(this.textViewId):null;
			 ImageView logoIv  = this.iconViewId!=0?(ImageView)contentView.findViewById(this.iconViewId):null;
             picIv = this.pictureViewId!=0?(ImageView)contentView.findViewById(this.pictureViewId):null;
             
             layoutParams = contentView.getLayoutParams();
             // Null items, separators and free-space entries are all passed as not visible, since
             // they only give vertical space.
             CsToast.setVisible(contentView, (contactItem!=null) && (contactItem.getType()!= ContactType.ctSeparator) && (contactItem.getType()!= ContactType.ctFreeSpace) );
             if (contactItem == null)
             {
            	 h = layoutParams.height;
            	 if (h != this.freeSpaceHeight)
            		 layoutParams.height = this.freeSpaceHeight;
            	 contentView.setLayoutParams(layoutParams);
             }
             else
             if (contactItem.getType() == ContactType.ctSeparator)
             {
            	 h = layoutParams.height;
            	 if (h != this.separatorHeight)
            		 layoutParams.height = this.separatorHeight;
            	 contentView.setLayoutParams(layoutParams);
             }
             else
             if (contactItem.getType() == ContactType.ctFreeSpace)
             {
            	 // Free-space entries always get a height of 25, and freeSpaceHeight is not used
            	 // for them.
            	 h   = 25;
            	 if (layoutParams.height != h)
            		 layoutParams.height = h;
            	 contentView.setLayoutParams(layoutParams);
             }
             else
             {
            	h = layoutParams.height;
            	if (h != this.rowHeight)
            		layoutParams.height = this.rowHeight;
            	contentView.setLayoutParams(layoutParams);
				
			    // Rows that are neither first nor last get plainBgRes, and a zero firstLast, first
			    // or last resource also falls back to it; an entry that is both first and last
			    // gets the rounded-corner background.
			    int bgId = this.plainBgRes;
			    if (contactItem.isFirst()&&contactItem.isLast())
			    	bgId=this.firstLastBgRes!=0?this.firstLastBgRes:plainBgRes;
			    else if (contactItem.isFirst())
				    	bgId=this.firstBgRes==0?plainBgRes:this.firstBgRes;
			    else if (contactItem.isLast())
				    	bgId=this.lastBgRes==0?plainBgRes:this.lastBgRes;
				
			     contentView.setBackgroundResource(bgId);
			    
					 pic = 0;
					 // pic can be non-zero only when picIv exists, so setImageResource below is
					 // reached only with a non-null view.
					 if (picIv!=null)
					 {
					  switch(contactItem.getType())
						{
						 case ctPerson  :  pic = this.personIconRes; break;
						 case ctAddress :  pic = this.addressIconRes; break;
						 case ctEmail   :  pic = this.emailIconRes; break;
						 case ctPhone   :  pic = this.phoneIconRes; break;
						 case ctWebsite :
						 case ctWebsiteLogo : pic = this.websiteIconRes; break;
						 default        :  pic = 0; break;						
						}					 
					 }
				 
				   // The old image is released before a new one is set, since rows are reused for
				   // other entries.
				   BitmapUtils.recycleView(picIv);
				    if (pic!=0)
				      picIv.setImageResource(pic);
					CsToast.setVisible(picIv,pic!=0);
			
					// Entries with a picture show the logo view and hide the text, and entries
					// without one do the opposite.
					imprint = contactItem.hasPicture();
					if (logoIv!=null)
					{
					  BitmapUtils.recycleView(logoIv);
					  if (imprint)
					  {
						  ContactField field0 = contactItem.getField(0);
						  if (field0 != null)
						  {
							  // The imprint logo is set only when the first field is named
							  // imprint; other picture entries keep the logo view emptied by the
							  // recycle call.
							  if (field0.getName().equals("imprint"))
							    logoIv.setImageResource(this.imprintIconRes);
						  }	
					  }
					}
					CsToast.setVisible(logoIv, imprint);
					CsToast.setVisible(tv,!imprint);
					if ((tv != null)&&(!imprint))
							bindText(tv, contactItem.getText());
             }// else
             
			// The tag records only the index, so a reused view at the same position is not bound
			// again.
			if (tag == null)
				contentView.setTag(rowLayoutId, new RowTag( Integer.valueOf(itemIndex) ));
			else
				tag.setIndex(Integer.valueOf(itemIndex));
         }// if tag != itemIndex
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The raw list position is used as the item index.
		openItem(position);
	}

}
