/*
 * Forwards WebFilter change events to the presenter, which then calls onChanged on each of its
 * registered callbacks.
 */
package app.core;

class WebFilterChangeAdapter implements WebFilter.Listener {
    final WebFilterPresenter presenter;

    WebFilterChangeAdapter(WebFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onChanged() {
        presenter.notifyListeners();
    }
}
