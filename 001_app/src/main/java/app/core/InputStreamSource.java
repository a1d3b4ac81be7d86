/*
 * Something that can open an InputStream on demand, such as a raw Android resource.
 */
package app.core;

import java.io.InputStream;

public interface InputStreamSource {
	InputStream openStream();
}
