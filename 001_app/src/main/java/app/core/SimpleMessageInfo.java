/*
 * A plain MessageInfo value. Its six fields are set once in the constructor and returned unchanged
 * by the getters, and nothing in the class changes them afterwards. No argument is checked, so
 * nulls are stored and returned as given.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

public class SimpleMessageInfo implements MessageInfo {

    private int id;
    private String title;
    private String text;
    private String summary;
    private IpmMessageSeverityEnum severity;
    private int priority;

    /**
     * Arguments come in the order id, title, text, summary, severity and priority, which differs
     * from the order of the getters.
     */
    public SimpleMessageInfo(int id, String title, String text, String summary, IpmMessageSeverityEnum severity,
                             int priority) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.summary = summary;
        this.severity = severity;
        this.priority = priority;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public IpmMessageSeverityEnum getSeverity() {
        return severity;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
