/*
 * Callable wrapper that lets HttpUpdateConnection read its connection's content type on a separate
 * thread.
 */
package app.core;

import java.util.concurrent.Callable;

class ContentTypeTask implements Callable<String> {
	final HttpUpdateConnection owner;
	ContentTypeTask(HttpUpdateConnection owner) { this.owner = owner; }
	@Override
	public String call() {
		return fetchContentType();
	}
	public String fetchContentType() {
		return owner.connection.getContentType();
	}
}
