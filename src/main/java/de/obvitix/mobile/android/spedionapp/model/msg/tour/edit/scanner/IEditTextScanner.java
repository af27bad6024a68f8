package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

/**
 * A scanner that receives its input through an edit text, e.g. from a hardware scanner acting as
 * a keyboard.
 */
public interface IEditTextScanner extends IOrderScanner {
}
