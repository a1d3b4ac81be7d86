/*
 * List that can be recast to another element type or exported as a JSON array.
 */
package app.core;

import java.util.List;

import org.json.JSONArray;

public interface TypedJsonList<T> extends List<T> {
    <U extends Nameable> TypedJsonList<U> castTo(Class<U> cls);

    JSONArray toJsonArray();
}
