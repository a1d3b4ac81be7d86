/*
 * Contract for turning a request into an array of content references; an implementation may report
 * a resource it cannot reach with FileNotFoundException.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.Request;

import java.io.FileNotFoundException;

public interface ContentSource {
	ContentReference[] fetchContent(Request request) throws FileNotFoundException;
}
