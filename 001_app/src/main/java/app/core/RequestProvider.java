/*
 * Builds a Request object on demand for its caller.
 */
package app.core;

import com.dorrarex.components.ipm.Request;

public interface RequestProvider {

    Request buildRequest();
}
