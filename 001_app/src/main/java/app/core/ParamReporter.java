/*
 * Interface whose implementers receive string-keyed parameter maps, through two methods, and a
 * tag.
 */
package app.core;

import java.util.Map;

public interface ParamReporter
{
    void putParams(final Map<String, String> p0);
    
    void setParams(final Map<String, String> p0);
    
    void setTag(final String p0);
}
