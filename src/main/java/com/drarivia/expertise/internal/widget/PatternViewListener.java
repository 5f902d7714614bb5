package com.drarivia.expertise.internal.widget;

import java.util.List;

/**
 * Callbacks of LockPatternView; the lists hold LockPatternView.Cell items in drawing order.
 */
public interface PatternViewListener {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List pattern);

    void onPatternDetected(List pattern);
}
