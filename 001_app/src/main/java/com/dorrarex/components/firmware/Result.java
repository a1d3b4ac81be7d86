package com.dorrarex.components.firmware;

/**
 * The firmware reputation service's answer: the verdict and the update build it names, if any.
 */
public final class Result {
    private final Verdict verdict;
    private final String updateIncrementalNumber;

    Result(Verdict verdict, String updateIncrementalNumber) {
        this.verdict = verdict;
        this.updateIncrementalNumber = updateIncrementalNumber;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    public String getUpdateIncrementalNumber() {
        return updateIncrementalNumber;
    }
}
