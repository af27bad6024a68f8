package de.obvitix.mobile.android.spedionapp.model.task.restful.msgs;

import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Common base of the per-task entries in TaskExecutionInfoList; subclasses supply the definition
 * type.
 */
@Root(name="TaskExecutionInfo",strict=false)
public abstract class TaskExecutionInfo implements Serializable
{

	private static final long serialVersionUID = 4520155371507305571L;
	
	@Attribute(name="id")
	private int id;

	@Attribute(name="name")
	private String name;
	
	/**
	 * Optional attribute, so this is null when the XML has no date.
	 */
	@Attribute(name="lastExcecutionDate", required=false)
	private Date lastExcecutionDate;
	
	/**
	 * Optional; stays null when the attribute is missing.
	 */
	@Attribute(required=false)
	private TaskUpdateType taskUpdateType = null;
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the lastExcecutionDate
	 */
	public Date getLastExcecutionDate() {
		return lastExcecutionDate;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the taskUpdateType
	 */
	public TaskUpdateType getTaskUpdateType() {
		return taskUpdateType;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param lastExcecutionDate the lastExcecutionDate to set
	 */
	public void setLastExcecutionDate(Date lastExcecutionDate) {
		this.lastExcecutionDate = lastExcecutionDate;
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param taskUpdateType the taskUpdateType to set
	 */
	public void setTaskUpdateType(TaskUpdateType taskUpdateType) {
		this.taskUpdateType = taskUpdateType;
	}
	
	
	/**
	 * Implemented by the subclasses listed in TaskExecutionInfoList's union.
	 */
	public abstract TaskDefintionType getType();

}
