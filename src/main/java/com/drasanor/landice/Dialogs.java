package com.drasanor.landice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Helpers for showing alert and progress dialogs.
 *
 */
public class Dialogs {
		
	/**
	 * Create Dialog window
	 * @param title - Dialog title
	 * @param message - Dialog message
	 * @param context - caller context
	 * @param positiveButton - positive button text
	 * @param negativeButton - negative button text
	 * @param positiveButtonListener
	 * @param negativeButtonListener
	 * @return Dialog
	 */
	static public Dialog showAlert(CharSequence title, CharSequence message,
			Context context, CharSequence positiveButton,
			CharSequence negativeButton,
			DialogInterface.OnClickListener positiveButtonListener,
			DialogInterface.OnClickListener negativeButtonListener) {
		
		// The dialog cannot be dismissed by back or outside touch; with both listeners or labels
		// null it has no buttons and can never be closed by the user.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// A button is added only when both its label and listener are non-null; a label without a
		// listener is silently dropped.
		if(positiveButtonListener != null && positiveButton != null)
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, positiveButtonListener);
		
		if(negativeButtonListener != null && negativeButton != null)
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, negativeButtonListener);
		dialog.setTitle(title);
		dialog.setMessage(message);
		
		// The dialog is already showing on return, so the caller only keeps the reference to
		// dismiss it later.
		dialog.show();
		return dialog;
	}

	/**
	 * Create ProgressDialog
	 * @param title - Progress dialog title
	 * @param message - Progress dialog message
	 * @param context - caller context
	 * @param cancelListener - Progress dialog cancellation listener
	 * @return ProgressDialog
	 */
	static public ProgressDialog showProgress(CharSequence title, CharSequence message, Context context,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Back cancels the progress dialog and fires cancelListener, but a touch outside does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();		
		return dialog;
	}
	
	


}
