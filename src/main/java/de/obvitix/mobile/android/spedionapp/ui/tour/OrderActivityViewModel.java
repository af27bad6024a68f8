/*
 * Keeps two automatic-workflow flags for the order screen across configuration changes.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour;

import androidx.lifecycle.ViewModel;

public class OrderActivityViewModel extends ViewModel {
    public boolean isAutomaticStepsActive = false;
    public boolean isFirstWorkflowAutomaticallyStarted = false;
}
