/*
 * Drives an action mode through a contextual toolbar: title, subtitle and custom-view setters
 * write straight into the toolbar, while menu work goes through a MenuBuilder whose callback is
 * this object. Item clicks and menu-mode changes are therefore passed on to the client
 * ActionMode.Callback. The client callback is called when the menu is prepared on invalidate, when
 * an item is clicked, and once on finish.
 */
package app.core;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Adapts an ActionBarContextView toolbar to the action-mode API; title, subtitle and title-optional state are
 * read back from the toolbar itself.
 */
public class ActionModeWrapper extends ActionMode
	implements MenuBuilder.Callback {

	private Context context;
	private ActionBarContextView toolbar;
	/**
	 * Held weakly, so getCustomView returns null once the view has been collected, and also after
	 * setCustomView(null).
	 */
	private WeakReference<View> customViewRef;
	private ActionMode.Callback callback;
	private boolean finished;
	private MenuBuilder menu;
	private boolean titleOptional;

	public ActionModeWrapper(Context context, ActionBarContextView toolbar, ActionMode.Callback callback,
		boolean isToolbar) {
		this.context = context;
		this.toolbar = toolbar;
		this.callback = callback;
		// Built on the toolbar's context rather than the passed one, then registered with this
		// object so selections and mode changes come back here.
		this.menu = new MenuBuilder(toolbar.getContext())
			.setDefaultShowAsAction(1);
		this.menu.setCallback(this);
		this.titleOptional = isToolbar;
	}

	@Override
	public void setTitle(CharSequence charSequence) {
		this.toolbar.setTitle(charSequence);
	}

	@Override
	public void setSubtitle(CharSequence charSequence) {
		this.toolbar.setSubtitle(charSequence);
	}

	@Override
	public void setSubtitle(int i) {
		// Resolves the resource through the stored context, then delegates to the CharSequence
		// overload, so the toolbar stays the only place the text is kept.
		this.setSubtitle(context.getString(i));
	}

	@Override
	public void setTitle(int i) {
		this.setTitle(context.getString(i));
	}

	@Override
	public void setTitleOptionalHint(boolean optional) {
		super.setTitleOptionalHint(optional);
		this.toolbar.setTitleOptional(optional);
	}

	@Override
	public boolean isTitleOptional() {
		return this.toolbar.isTitleOptional();
	}

	@Override
	public void setCustomView(View view) {
		this.toolbar.setCustomView(view);
		this.customViewRef = view != null ? new WeakReference<>(view) : null;
	}

	@Override
	public void invalidate() {
		this.callback.onPrepareActionMode(this, this.menu);
	}

	@Override
	public void finish() {
		// The flag makes finish run once: a second call neither resends the accessibility event
		// nor calls onDestroyActionMode again.
		if (!finished) {
			finished = true;
			this.toolbar.sendAccessibilityEvent(32);
			this.callback.onDestroyActionMode(this);
		}
	}

	@Override
	public Menu getMenu() {
		return this.menu;
	}

	@Override
	public CharSequence getTitle() {
		return this.toolbar.getTitle();
	}

	@Override
	public CharSequence getSubtitle() {
		return this.toolbar.getSubtitle();
	}

	@Override
	public View getCustomView() {
		return this.customViewRef != null ? this.customViewRef.get() : null;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return new MenuInflater(this.toolbar.getContext());
	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder builder, MenuItem menuItem) {
		return this.callback.onActionItemClicked(this, menuItem);
	}

	@Override
	public void onMenuModeChange(MenuBuilder builder) {
		// Re-prepares the menu through the client callback before opening the overflow, so the
		// items shown reflect its latest state.
		this.invalidate();
		this.toolbar.showOverflowMenu();
	}
}
