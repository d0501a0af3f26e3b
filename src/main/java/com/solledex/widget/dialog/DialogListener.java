package com.solledex.widget.dialog;

import android.app.Dialog;

/**
 * What a dialog's buttons do (XDialog, AppUpdateDialog). Every method has a default that does nothing, so a
 * listener overrides only the buttons it cares about: most take only doEnter.
 *
 * <p>Written in Java so that its implementers may declare the dialog parameter as nullable or not.
 */
public interface DialogListener {

    /**
     * The enter (right) button was tapped, before doEnter. Returning true keeps the dialog open even when a
     * tap on that button would close it.
     */
    default boolean onEnterBtnClick() {
        return false;
    }

    /** The enter (right) button was tapped. */
    default void doEnter(Dialog dialog) {
    }

    /** The cancel (left) button was tapped. */
    default void doCancel(Dialog dialog) {
    }

    /** The dialog went away, whichever way it was closed. */
    default void doDismiss() {
    }
}
