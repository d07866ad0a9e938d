/*
 * Shows the imprint entries as a list. onTask loads the contents from ImpressumCache, and onEvent
 * binds them to the list view through a ContactDetailAdapter with book, mail, phone and world
 * accessory icons. The page has no form actions: createAction returns null and requestPermissions
 * does nothing.
 */
package app.ui.subpage;

import android.view.View;
import android.widget.ListView;

import app.regionmap.ImpressumCache;
import app.regionmap.InputField;
import app.util.PlistReader;

import de.zentedor.reflex.app.R;
import de.zentedor.reflex.app.ui.activity.UiSubpageActivity;
import de.zentedor.tools.ui.SubpageActivity;
import de.zentedor.tools.ui.adapters.ContactDetailAdapter;

public class ImpressumSubpage extends FormSubpage {

	/**
	 * Null until onTask has run, and null again if the cache returns nothing.
	 */
	private PlistReader.Contents impressum;

	public ImpressumSubpage(SubpageActivity<FormSubpage> activity) {
		super(activity);
	}

	@Override
	protected void onEvent(int status, Object data) {
		// When no contents were loaded, no adapter is created for the list.
		if (impressum != null) {
			ListView list = findListView(R.id.lvImpressum);
			new ContactDetailAdapter(getHostActivity(), list, impressum.getEntries(), 0,
				R.drawable.contact_accessory_book, R.drawable.contact_accessory_mail,
				R.drawable.contact_accessory_phone, R.drawable.contact_accessory_world, 0);
		}
	}

	@Override
	protected void onAsyncEvent(int status, Object data) {
	}

	@Override
	protected void onTask(Object data) {
		impressum = ImpressumCache.getImpressum(getContext());
	}

	@Override
	protected InputField createAction(View view, boolean confirmed) {
		return null;
	}

	@Override
	public void onViewChanged(View view, boolean valid) {
	}

	@Override
	protected void requestPermissions(boolean openChoices) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.lay_impressum;
	}

	@Override
	public int isWorking() {
		return 0;
	}

	@Override
	public int getTitleResId() {
		return R.string.id_3052;
	}

	@Override
	public boolean hasBottomBar() {
		return false;
	}

	@Override
	public boolean hasSearch() {
		return false;
	}

	@Override
	public UiSubpageActivity.SubpageType getSubpageMode() {
		return null;
	}
}
