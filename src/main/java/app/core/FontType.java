package app.core;

/**
 * Which font face a piece of text should use.
 * Resolved through {@link Fonts#getFont(FontType)}.
 */
public enum FontType {
    /**
     * Constant names double as font file stems under fonts/.
     */
    bold,
    regular,
    regular_buttons
}
