/*
 * TextTransform that discards its input and always returns null.
 */
package app.core;

@Keep
public final class NullTextTransform implements TextTransform {
    @Override
    public String transform(String s) {
        return null;
    }
}
