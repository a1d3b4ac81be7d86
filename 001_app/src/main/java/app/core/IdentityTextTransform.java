/*
 * TextMapper that returns its input unchanged, including null.
 */
package app.core;

@Keep
public final class IdentityTextTransform implements TextMapper {
    @Override
    public String transform(String text) {
        return text;
    }
}
