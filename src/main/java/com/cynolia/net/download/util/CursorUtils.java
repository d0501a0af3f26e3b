package com.cynolia.net.download.util;

import android.database.Cursor;

/**
 * Wraps query results in an RxCursor.
 */
public final class CursorUtils {

	private CursorUtils() {
	}

	/**
	 * Returns null for null, the cursor itself when it is already an RxCursor, and a wrapper
	 * otherwise.
	 */
	public static RxCursor getCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		if (cursor instanceof RxCursor) {
			return (RxCursor) cursor;
		}
		return new RxCursor(cursor);
	}
}
