package de.zentedor.reflex.app.ui.view;

/**	An instance, that handles value changes and clear clicks of a UiValueView. */
public interface UiValueListener
{
	/**	Called after a value has been applied to the view.

		@param view The view containing the current value.
	*/
	void onValueChanged(UiValueView view);

	/**	Called when the clear button of the view has been clicked.

		@param view The view containing the clicked clear button.
	*/
	void onValueClick(UiValueView view);
}
