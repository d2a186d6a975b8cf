/*
 * Opens a dialog with a date picker and a 24-hour time picker, preset from the initial text or the
 * current time. On confirm it writes the chosen moment into the given text view. A single
 * formatter both parses the input and formats the output, so the written text always matches the
 * pattern accepted as input.
 */
package com.welvatro.quanzi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvatro.quanzi.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：选好后把"yyyy-MM-dd HH:mm"写进传入的输入框（EditText或TextView）。
 */
public class DateTimePickerDialogUtil {
	private Activity activity;
	private String initDateTime;// 初始时间，null或格式不对时用当前时间

	public DateTimePickerDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				// Text that fails to parse is ignored, and the calendar keeps the current time it
				// was created with.
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				// 格式不对时用当前时间
			}
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		// No change listener is needed, because the values are read only on confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle("选择时间").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// Seconds and milliseconds are left from the current time, but the pattern
						// drops them, so only whole minutes reach the field.
						c.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputDate.setText(format.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
