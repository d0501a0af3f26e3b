package com.cynolia.android.ui.college

/**
 * Shared keys and a column-type value used by the college screens.
 */
const val ZONE_TITLE = "zone_title"
const val ZONE_ID = "zone_id"
const val COLUMN_TYPE = "column_type"
const val COLUMN_TYPE_VALUE = 1
