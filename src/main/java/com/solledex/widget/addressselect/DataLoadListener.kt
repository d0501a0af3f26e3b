package com.solledex.widget.addressselect

/** Receives a level of regions that a DataLoadPresenter loaded (null: none could be had). */
fun interface DataLoadListener<T> {
    fun onDataLoaded(data: List<T>?)
}
