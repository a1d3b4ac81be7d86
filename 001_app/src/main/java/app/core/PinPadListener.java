/*
 * Callbacks a numeric code pad sends as input changes, is submitted, reset, or opens the menu.
 */
package app.core;

public interface PinPadListener {
	public void onInputChanged(String inputText);

	public void setEnabled(boolean enabled);
	
	public void onSubmit(String code);
	
	public void onReset();
	
	public void onMenu();
}
