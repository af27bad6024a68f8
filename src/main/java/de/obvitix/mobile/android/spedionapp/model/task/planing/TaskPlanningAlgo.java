/*
 * Reads a task definition's planning rule from XML into one field typed as the abstract algorithm
 * and hands it out as ITaskPlanningAlgo, so callers can plan due dates without knowing which kind
 * it is.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Root;

/**
 * Holds the planning algorithm of a task definition, one of the kinds below.
 */
@Root(strict = false)
public class TaskPlanningAlgo implements Serializable {

	private static final long serialVersionUID = -6723310981249406628L;

	/**
	 * The XML element name picks the class; since all four are optional, a definition without any
	 * of them leaves the field null.
	 */
	@ElementUnion({
			@Element(name = "FixTaskPlanningAlgo", type = FixTaskPlanningAlgo.class, required = false),
			@Element(name = "WeeklyTaskPlanningAlgo", type = WeeklyTaskPlanningAlgo.class, required = false),
			@Element(name = "MonthlyTaskPlanningAlgo", type = MonthlyTaskPlanningAlgo.class, required = false),
			@Element(name = "SpecialMonthlyTaskPlanningAlgo", type = SpecialMonthlyTaskPlanningAlgo.class, required = false) })
	private AbstractTaskPlanningAlgo taskPlaningAlgo;

	/**
	 * Null when no planning element was read.
	 */
	public ITaskPlanningAlgo getTaskPlaningAlgo() {
		return taskPlaningAlgo;
	}

	public void setTaskPlaningAlgo(AbstractTaskPlanningAlgo taskPlaningAlgo) {
		this.taskPlaningAlgo = taskPlaningAlgo;
	}
}
