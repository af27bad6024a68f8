package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

/**
 * A part of the device info that can tell whether it differs from another one in a way the
 * server has to know about.
 *
 * @param <T> the type compared with
 */
public interface ISignificantChangesAware<T> {

	boolean hasSignificantChanges(T to);
}
