/*
 * Printer decorator that prepends a fixed prefix to each line before passing it to the wrapped
 * Printer.
 */
package app.core;

import android.util.Printer;

public final class PrefixedPrinter implements Printer {
	private final Printer delegate;
	private final String prefix;

	private PrefixedPrinter(Printer delegate, String prefix) {
		this.delegate = delegate;
		this.prefix = prefix;
	}

	public static Printer wrap(Printer delegate, String prefix) {
		// A null or empty prefix would add nothing, so the delegate is returned unwrapped.
		if (prefix == null || prefix.equals("")) { //$NON-NLS-1$
			return delegate;
		}
		return new PrefixedPrinter(delegate, prefix);
	}

	@Override
	public void println(String s) {
		delegate.println(prefix + s);
	}
}
