/*
 * Schedules runs on an explicit list of date-times, serialised as the Days element list.
 * calcNextTaskTime sorts that list in place. It then either picks the first date after now, or
 * gathers the dates since the last run up to the first one after now. getUserDescription lists
 * every date on its own line.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FixTaskPlanningAlgo extends AbstractTaskPlanningAlgo {

    private static final long serialVersionUID = -4420238460443970075L;

    @ElementList(entry = "Date", name = "Days")
    private ArrayList<Date> fixDates = new ArrayList<Date>();

    public FixTaskPlanningAlgo() {
    }

    public FixTaskPlanningAlgo(int nrOfPreviousTask, ArrayList<Date> daysList) {
        super();
        setNrOfPreviousTasks(nrOfPreviousTask);
        this.fixDates = daysList;
    }

    @Override
    public DateList calcNextTaskTime(Date lastTaskTime, Date date) {
        // Sorts the stored list itself, so a list handed to the constructor or setter is reordered
        // too.
        Collections.sort(fixDates);
        // Without a previous run, returns a one-element list holding the first date strictly after
        // now, or null when no date is later.
        if (lastTaskTime == null) {
            DateList nextTaskTimeList = new DateList();
            for (Date d : fixDates) {
                if (d.getTime() > date.getTime()) {
                    nextTaskTimeList.add(d);
                    return nextTaskTimeList;
                }
            }
        } else {
            DateList nextTaskTimeList = new DateList();
            // Example: dates on days 1, 5, 10, 15, last run on day 3, now on day 12. Days 5, 10
            // and 15 are added and the loop stops at 15. With nrOfPreviousTasks 1, the result
            // keeps days 10 and 15.
            for (Date d : fixDates) {
                if (d.getTime() > lastTaskTime.getTime()) {
                    nextTaskTimeList.add(d);
                }
                if (d.getTime() > date.getTime()) {
                    break;
                }
            }
            return nextTaskTimeList.useOnlyLastXElements(getNrOfPreviousTasks() + 1);
        }
        return null;
    }

    public ArrayList<Date> getFixDates() {
        return fixDates;
    }

    @Override
    public String getUserDescription(ContextWrapper ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append(ctx.getString(R.string.lbl_fix_time_task_planing_desc_title));
        for (int i = 0; i < this.fixDates.size(); i++) {
            sb.append(" - ");
            // Each entry is prefixed with " - ", and every entry except the last ends in a
            // newline.
            sb.append(DateUtilities.toString(this.fixDates.get(i), "dd.MM.yyyy HH:mm"));
            if (i < this.fixDates.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public void setFixDates(ArrayList<Date> fixDates) {
        this.fixDates = fixDates;
    }

}
