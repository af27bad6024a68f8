package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

/**
 * What happened to an attached object in a message: added, removed, or (for the state reports)
 * changed in this session or not.
 */
public enum AttachedObjectChangeType {
  add,
  rem,
  yes,
  no
}
