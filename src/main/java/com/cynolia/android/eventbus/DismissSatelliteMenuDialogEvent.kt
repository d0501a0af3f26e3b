/*
 * Field-less event whose class alone identifies it, as it carries no data.
 */
package com.cynolia.android.eventbus

class DismissSatelliteMenuDialogEvent
