package com.ua.zenvenix;

/**
 * A calendar day without time or zone. The values are kept exactly as given, so the month is
 * zero-based when it comes from Calendar.MONTH.
 */
public class LocalDate {

	private final int year;
	private final int month;
	private final int dayOfMonth;

	public LocalDate(int year, int month, int dayOfMonth) {
		this.year = year;
		this.month = month;
		this.dayOfMonth = dayOfMonth;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
}
