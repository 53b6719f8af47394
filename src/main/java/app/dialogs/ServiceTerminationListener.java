/*
 * Callbacks for the dialog's confirm and detail buttons, each fired after it dismisses.
 */
package app.dialogs;

public interface ServiceTerminationListener {
    void onDialogConfirmButtonClick();
    void onDialogSeeDetailButtonClick();
}
