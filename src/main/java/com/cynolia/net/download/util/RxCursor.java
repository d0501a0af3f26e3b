package com.cynolia.net.download.util;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor whose getters answer null or 0 for a column that is not there (index -1), so rows
 * written by an older table layout can still be read.
 */
public class RxCursor extends CursorWrapper {

	public RxCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public String getString(int columnIndex) {
		return columnIndex < 0 ? null : super.getString(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return columnIndex < 0 ? 0 : super.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		return columnIndex < 0 ? 0L : super.getLong(columnIndex);
	}
}
