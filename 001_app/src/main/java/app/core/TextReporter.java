package app.core;

/**
 * Decides whether an ad's page may open a link on its own. A gated reporter (true) lets the
 * raw link through only after a click; an ungated one (false) always does. A blocked link is
 * only reported.
 */
@ReportScope
public class TextReporter {
	private final boolean gated;

	public TextReporter(boolean gated) {
		this.gated = gated;
	}

	/** True when the link may be opened as it is. */
	public boolean isRawOnly() {
		return !gated;
	}

	/** Logs a link that was held back because no click came first. */
	public void report(String url) {
		AppLog.info("blocked without a click: " + url);
	}
}
