/*
 * Read-only view of a message's texts, numeric id, severity and priority.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

public interface MessageInfo {

    String getText();

    String getTitle();

    String getSummary();

    int getId();

    IpmMessageSeverityEnum getSeverity();

    int getPriority();
}
