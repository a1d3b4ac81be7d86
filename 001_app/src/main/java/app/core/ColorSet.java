package app.core;

/**
 * The look a search ad request asks for (Play services' SearchAdRequestParcel): colours as ARGB
 * ints, where alpha 0 means unset, the opacity, gravity, border style and corner radius codes, and
 * three texts where null means unset.
 */
@ReportScope
public final class ColorSet {
    public final int primary;
    public final int background;
    public final int secondary;
    public final int foreground;
    public final int accent;
    public final int opacity;
    public final int gravity;
    public final int borderStyle;
    public final String shadow;
    public final int hintColor;
    public final String highlight;
    public final int linkColor;
    public final int cornerRadius;
    public final String styleBundle;

    public ColorSet(int primary, int background, int secondary, int foreground, int accent, int opacity, int gravity, int borderStyle, String shadow, int hintColor, String highlight, int linkColor, int cornerRadius, String styleBundle) {
        this.primary = primary;
        this.background = background;
        this.secondary = secondary;
        this.foreground = foreground;
        this.accent = accent;
        this.opacity = opacity;
        this.gravity = gravity;
        this.borderStyle = borderStyle;
        this.shadow = shadow;
        this.hintColor = hintColor;
        this.highlight = highlight;
        this.linkColor = linkColor;
        this.cornerRadius = cornerRadius;
        this.styleBundle = styleBundle;
    }
}
