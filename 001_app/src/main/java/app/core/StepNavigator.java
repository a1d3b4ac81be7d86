/*
 * Keeps an ordered list of wizard steps, each with a step id, a counted flag, an argument and an
 * availability condition, and hands them out one at a time through next(). The first next() picks
 * a start index: the stored step id when persistent, otherwise the first entry. Later calls
 * advance by one. Either way the cursor then skips forward over entries whose condition is false.
 * When persistent, each step handed out is written to slot 0 of the alert options, so a new
 * navigator with the same steps resumes there.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple wizard navigator to obtain next step in sequence.
 */
public class StepNavigator {
    private final List<StepEntry> entries;
    /**
     * -2 means next() was never called. -1 means skipping ran off either end of the list, which
     * next() reports as the end of the wizard.
     */
    private int currentIndex = -2;
    private int trueCount;
    private boolean persistent;

    /**
     * Constructs simple step navigator with specified persistence flag.
     * <p/>
     * If persistent flag is set (true), current step type will be stored in persistent storage
     * and navigator state will be restored when activity is constructed again.
     *
     * @param persistent restore current step after activity re-creation.
     */
    public StepNavigator(boolean persistent) {
        this.entries = new ArrayList<>(25);
        this.persistent = persistent;
    }

    public void addStep(int stepType, boolean counted) {
        addStepWithArg(stepType, counted, 0);
    }

    public void addStepWithArg(int stepType, boolean counted, int argument) {
        addStepWithCondition(stepType, counted, argument, TrueCondition.getInstance());
    }

    public void addStepWithFlag(int stepType, boolean counted, int argument, boolean flag) {
        addStepWithCondition(stepType, counted, argument, new ValueCondition(flag));
    }

    /**
     * All add variants end here. Entries keep insertion order, which is the order next() walks
     * them. Duplicate ids are accepted, but restoreIndex and countTrueBefore only ever find the
     * first.
     */
    public void addStepWithCondition(int stepType, boolean counted, int argument, StepCondition condition) {
        if (counted) {
            trueCount++;
        }
        entries.add(new StepEntry(stepType, counted, argument, condition));
    }

    /**
     * Returns number of true entries.
     *
     * @return number of true entries.
     */
    public int getTrueCount() {
        return trueCount;
    }

    private void restoreIndex() {

        if (persistent) {
            FlagStore storage = OptionRegistry.getAlertOptions();
            int storedStepType = (Integer)storage.getValue(0);

            int size = entries.size();
            for (int i = 0; i < size; i++) {
                if (entries.get(i).stepId == storedStepType) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            currentIndex = 0;
        }
        moveToAvailable(true);
    }

    /**
     * If the entry at the cursor is unavailable, walks one entry at a time in the given direction
     * until an available one is found; leaving the list sets currentIndex to -1. Example:
     * conditions [true, false, false, true] with the cursor at 1 going forward checks 2, then 3,
     * and settles on 3.
     */
    private void moveToAvailable(boolean forward) {
        int effectiveSize = entries.size();

        if ((currentIndex < 0) || (currentIndex >= effectiveSize)) {
            return;
        }

        StepEntry entry = entries.get(currentIndex);
        if (entry == null) {
            return;
        }

        if (!entry.checkCondition()) {
            int index = currentIndex;
            do {
                if (forward) {
                    index++;
                } else {
                    index--;
                }
                if ((index < 0) || (index >= effectiveSize)) {
                    currentIndex = -1;
                    return;
                }
                entry = entries.get(index);
            } while (!entry.checkCondition());
            currentIndex = index;
        }
    }

    /**
     * Counts counted entries up to and including the first entry with this id, ignoring
     * availability, which gives a 1-based position for the progress view. Example: counted flags
     * [true, false, true] and the third entry's id gives 2. An id not in the list gives the total
     * count.
     */
    public int countTrueBefore(int stepId) {
        int counter = 0;

        for (StepEntry entry : entries) {
            if (entry.enabled) {
                counter++;
            }
            if (entry.stepId == stepId) {
                break;
            }
        }
        return counter;
    }

    /**
     * Returns the next available step id, or -1 when the list is empty or no available step
     * remains.
     */
    public int next() {
        if (currentIndex == -2) {
            if (entries.size() == 0) {
                return -1;
            }
            restoreIndex();
        } else {
            currentIndex++;
            moveToAvailable(true);
        }

        if ((currentIndex == -1) || (currentIndex >= entries.size())) {
            return -1;
        }

        return publishCurrent();
    }

    public int getCurrentStepId() {
        return publishCurrent();
    }

    /**
     * Requires currentIndex to point at an entry. getCurrentStepId also goes through here, so
     * merely reading the current step re-saves it when persistent.
     */
    private int publishCurrent() {
        StepEntry entry = entries.get(currentIndex);
        int stepType = entry.stepId;
        if (persistent) {
            FlagStore storage = OptionRegistry.getAlertOptions();
            storage.setValue(0, stepType);
            storage.saveAll();
        }
        return stepType;
    }

    /**
     * Returns -1 instead of failing when no step is current, for example before the first next().
     */
    public int getCurrentArg() {
        if ((currentIndex < 0) || (currentIndex >= entries.size())) {
            return -1;
        }

        StepEntry entry = entries.get(currentIndex);
        return entry.argument;
    }

    static class StepEntry {
        private int stepId;
        private boolean enabled;
        private int argument;
        private StepCondition condition;

        public StepEntry(int stepId, boolean enabled, int argument, StepCondition condition) {
            this.stepId = stepId;
            this.enabled = enabled;
            this.argument = argument;
            this.condition = condition;
        }

        public boolean checkCondition() {
            return condition.isAvailable();
        }
    }

    public interface StepCondition {
        boolean isAvailable();
    }

    static final class TrueCondition implements StepCondition {
        private static final TrueCondition INSTANCE;

        private TrueCondition() {
        }

        public static TrueCondition getInstance() {
            return INSTANCE;
        }

        static {
            INSTANCE = new TrueCondition();
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * Availability is fixed when the step is added, so addStepWithFlag decides whether a step
     * appears while the list is built, not when it is reached.
     */
    static final class ValueCondition implements StepCondition {
        private final boolean value;

        private ValueCondition(boolean value) {
            this.value = value;
        }

        @Override
        public boolean isAvailable() {
            return value;
        }
    }
}
