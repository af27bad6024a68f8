package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import java.io.Serializable;

/**
 * What is to be done when a task is due (or deleted).
 */
public interface ITaskJob extends Serializable {
}
