/*
 * Shows each ScannedFile as a row with name, date, size in KB and a checkbox. Ticking a box
 * updates the file's selection flag, enforces the maximum and rewrites the shared count label. Row
 * views are reused, and the checkbox tag always points to the file of the row now shown.
 */
package de.obvitix.mobile.android.spedionapp.ui.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.List;

public class ScannedFileAdapter extends ArrayAdapter<ScannedFile> {

	/**
	 * The same list is passed to super, so clear and add on the ArrayAdapter change what the
	 * selection loops here count.
	 */
	private final List<ScannedFile> list;
	private final int minValue;
	private final int maxValue;
	private final TextView labelMinMax;

	public ScannedFileAdapter(Context context, List<ScannedFile> list, int minValue, int maxValue, TextView labelMinMax) {
		super(context, R.layout.layout_document_scanned_file, list);
		this.list = list;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.labelMinMax = labelMinMax;
	}

	/**
	 * Counts the selected files, chooses the label text and sets the label's visibility as a side
	 * effect. Example: min 2, max 4. With 0 selected it shows the minimum message with 2, with 3
	 * the maximum message with 1, with 4 the "max reached" text. With max 0 and the minimum met,
	 * the text is empty and the label is hidden.
	 */
	private String updateLabel() {
		String result = "";
		int counter = 0;

		for (ScannedFile file : list) {
			if (file.isSelected())
				++counter;
		}

		if (maxValue == 0) {
			if (counter < minValue)
				result = MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.lbl_scan_min_value), minValue - counter);
		} else {
			if (counter < minValue)
				result = MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.lbl_scan_min_value), minValue - counter);
			else if (counter < maxValue)
				result = MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.lbl_scan_max_value), maxValue - counter);
			else
				result = getContext().getString(R.string.lbl_scan_max_reached);
		}

		if (result.equals(""))
			labelMinMax.setVisibility(View.GONE);
		else
			labelMinMax.setVisibility(View.VISIBLE);
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			LayoutInflater inflator = LayoutInflater.from(getContext());
			view = inflator.inflate(R.layout.layout_document_scanned_file, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.fileName = (TextView) view.findViewById(R.id.textViewFileName);
			viewHolder.fileCreationTime = (TextView) view.findViewById(R.id.textViewFileCreationTime);
			viewHolder.fileSize = (TextView) view.findViewById(R.id.textViewFileSize);
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxScannedFiles);
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// The tag is set again on each getView, so it refers to the file of the row
					// now shown.
					ScannedFile scannedFile = (ScannedFile) viewHolder.checkBox.getTag();

					int trueCounter = 0;
					// This file is left out of the count, so a box that is already checked is not
					// counted twice.
					for (ScannedFile file : list) {
						if (file.isSelected() && !file.equals(scannedFile))
							trueCounter++;
					}

					// a maximum of 0 means no limit
					if (maxValue != 0 && trueCounter >= maxValue) {
						// Unchecking here runs this listener again with false, which clears the
						// file's selection.
						buttonView.setChecked(false);
						viewHolder.checkBox.setChecked(false);
					}

					scannedFile.setSelected(buttonView.isChecked());
					labelMinMax.setText(updateLabel());
				}
			});

			view.setTag(viewHolder);
			// The tag must be set before setChecked below, because that call can fire the listener
			// for this row.
			viewHolder.checkBox.setTag(list.get(position));

		} else {
			((ViewHolder) view.getTag()).checkBox.setTag(list.get(position));
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.fileName.setText(list.get(position).getName());
		holder.fileCreationTime.setText(DateUtilities.toString(list.get(position).getCreationTime()));

		// Whole-number division: 1500 bytes shows as "1 KB", and anything under 1024 bytes as "0
		// KB".
		String size = String.valueOf(list.get(position).getSize() / 1024) + " KB";

		holder.fileSize.setText(size);
		// A reused view may hold a different state, so this can fire the listener, which then
		// applies to the newly tagged file.
		holder.checkBox.setChecked(list.get(position).isSelected());

		return view;
	}

	/**
	 * Caches a row's child views so that reused views skip findViewById.
	 */
	private static class ViewHolder {
		TextView fileName;
		TextView fileCreationTime;
		TextView fileSize;
		CheckBox checkBox;
	}
}
