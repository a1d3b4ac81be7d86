package com.evvania.menu;

/** How a menu button's icon shows its feature: plainly, or tinted as needing attention. */
public enum MenuButtonState {
    Normal,
    Warning
}
