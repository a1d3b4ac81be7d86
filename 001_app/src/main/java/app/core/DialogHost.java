package app.core;

import android.view.View;

/**
 * The bar whose hide animation DismissHider follows: the view it hides once the animation ends.
 */
class DialogHost {
    View view;
}
