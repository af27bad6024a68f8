package de.obvitix.mobile.android.spedionapp.model.ui;

/**
 * Told when the hosting activity resumes its fragments or saves its state, so pending dialogs are
 * shown or dropped at the right time.
 */
public interface IOnLifecycleMethodsCalled {

	void onResumeFragmentsCalled();

	void onSaveInstanceStateCalled();
}
