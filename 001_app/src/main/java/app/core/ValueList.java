/*
 * JSON element backed by an iterable list of elements. It converts to a number, string or boolean
 * only when it holds exactly one element, and then delegates to that element.
 */
package app.core;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ValueList extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> values = new ArrayList<>();

    @Override
    public Iterator<JsonElement> iterator() {
        return this.values.iterator();
    }

    @Override
    public Number asNumber() {
        if(this.values.size() == 1) {
            return this.values.get(0).asNumber();
        }

        // Empty lists and lists of two or more elements both end here.
        throw new IllegalStateException();
    }

    @Override
    public String asString() {
        if(this.values.size() == 1) {
            return this.values.get(0).asString();
        }

        throw new IllegalStateException();
    }

    @Override
    public boolean asBoolean() {
        if(this.values.size() == 1) {
            return this.values.get(0).asBoolean();
        }

        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the lists element by element in order, and hashCode uses the same
        // list, so equal instances hash alike.
        if(o != this) {
            if(o instanceof ValueList && ((ValueList)o).values.equals(this.values)) {
                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }
}
