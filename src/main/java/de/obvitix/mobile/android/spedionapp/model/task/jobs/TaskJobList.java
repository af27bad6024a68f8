package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

/**
 * The job of a task definition, one of the job kinds.
 */
@Root(strict = false)
public class TaskJobList implements Serializable {

	private static final long serialVersionUID = -3574081452733460125L;

	@ElementUnion({
			@Element(name = "ActionTaskJob", type = ActionTaskJob.class, required = false),
			@Element(name = "RemoteDownloadTaskJob", type = RemoteDownloadTaskJob.class, required = false) })
	private ITaskJob job;

	/**
	 * Null when no job is defined.
	 */
	public ITaskJob getJob() {
		return job;
	}
}
