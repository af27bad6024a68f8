/*
 * Fills the task header row with the translated task name, a due text and a coloured marker.
 * setTask is the entry point, and TaskDetailsActivity calls it every second, so both the countdown
 * and the colour stay current.
 */
package de.obvitix.mobile.android.spedionapp.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerView;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class TaskHeaderView extends LinearLayout {

	private Context	context;

	/**
	 * @param context
	 */
	public TaskHeaderView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public TaskHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	private void setDueDate(Task task) {

		String dueTimeString = DateUtilities.toString(task.getNextDueDate(), "EE dd.MM HH:mm");
		String timeUntil = task.getDurationUntilNextDueDateString(getContext());
		// The translated due label is followed by placeholder {0} for the next due date and {1}
		// for the remaining time.
		String dueString = MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_task_due_in) + " {0} ({1})", dueTimeString, timeUntil);

		TextView dueDateView = (TextView) findViewById(R.id.task_due_date);
		dueDateView.setText(dueString);

	}

	/**
	 * The colour comes from the given date, which setTask takes from the first entry of the due
	 * date list rather than from getNextDueDate. Red means the date is past, orange means it falls
	 * within the next 3,600,000 ms, green means later. For example, a date 30 minutes ahead is
	 * orange, and a date equal to now is orange because the overdue check is strict.
	 */
	private void setMarker(Date task) {

		MarkerView	marker = (MarkerView) findViewById(R.id.marker);

		long currentTime = System.currentTimeMillis();
		long dueTime = task.getTime();

		if (currentTime > dueTime) {
			// overdue
			marker.setColor(MarkerColor.RED);
		} else if (currentTime + 1000 * 60 * 60 > dueTime) {
			// due in an hour
			marker.setColor(MarkerColor.ORANGE);
		} else {
			marker.setColor(MarkerColor.GREEN);
		}

	}

	private void setTitle(String title) {
		TextView nameView = (TextView) findViewById(R.id.task_name);
		nameView.setText(title);
	}

	public void setTask(Task task,LanguageTranslator translator) {
		setTitle(translator.translate(task.getDefinition().getName()));
		setDueDate(task);
		setMarker(task.getDueDateList().getFirst());
	}

}
