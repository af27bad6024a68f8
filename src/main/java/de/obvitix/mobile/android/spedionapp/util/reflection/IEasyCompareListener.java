package de.obvitix.mobile.android.spedionapp.util.reflection;

import java.util.List;

/**
 * A compared master object that wants to know the differences found in its local (not sent)
 * values.
 */
public interface IEasyCompareListener {
    void setLocalDiffs(List<EasyCompareDiff> localDiffs);
}
