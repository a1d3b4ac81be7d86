package app.core;

/**
 * A tracked screen whose action bar leads back up; subclasses close on the home item.
 */
public class BaseToolbarActivity extends TrackedActivity2 {
}
