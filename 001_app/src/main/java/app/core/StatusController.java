/*
 * Keeps a ParamBundle that, on initialization, first receives the registry's contents from the
 * root and then the name and value from the settings. getSink calls checkInitialized before
 * handing the bundle out.
 */
package app.core;

public class StatusController extends BaseNode {
	private final ParamBundle pending = new ParamBundle();

	StatusController(AppComponent2 component) {
		super(component);
	}

	public void dispatchPending() {
		Settings3 stateHolder = getSettings();
		String name = stateHolder.getName();
		// A null setting leaves any earlier entry in the bundle in place instead of clearing it.
		if (name != null)
			pending.setName(name);
		String value = stateHolder.getValue();
		if (value != null)
			pending.setValue(value);
	}

	@Override
	protected void onInitialize() {
		// The registry is merged first, so any non-null name or value from the settings, written
		// next, replaces what the merge put there.
		getRoot().getRegistry().mergeInto(pending);
		dispatchPending();
	}

	public ParamBundle getSink() {
		checkInitialized();
		return pending;
	}
}
