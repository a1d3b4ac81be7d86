package app.core;

/**
 * The IPM policy a license's book config carries (RuleConverter builds it from the rule entry):
 * its time window, name, probability, type/code/priority, and the title and summary of its
 * messages. ScheduleEvaluator reads it.
 */
public class CodeMap {
    private final Long start;
    private final Long end;
    private final String name;
    private final double probability;
    private final int priority;
    private final int type;
    private final int code;
    private final int extraCode;
    private final String title;
    private final String summary;

    /** RuleConverter passes the rule's codes[2], codes[0], codes[1] as priority, type, code. */
    public CodeMap(Long start, Long end, String name, double probability, int priority, int type, int code,
                   int extraCode, String title, String summary) {
        this.start = start;
        this.end = end;
        this.name = name;
        this.probability = probability;
        this.priority = priority;
        this.type = type;
        this.code = code;
        this.extraCode = extraCode;
        this.title = title;
        this.summary = summary;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
