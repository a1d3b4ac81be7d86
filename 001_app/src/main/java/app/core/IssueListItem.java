/*
 * A list entry tied to one issue that saves and restores its own state and receives issue events.
 */
package app.core;

import android.os.Bundle;

public interface IssueListItem extends KeyedItem, EventListener<IssueEvent> {
    boolean restoreState(Bundle bundle);

    Issue getNotSelectedTextColorRes();

    void saveState(Bundle bundle);

    void setSelected(boolean selected);
}
