/*
 * A Dialog built on the given context, with two id constants, 0 and 1, that its onCreateDialog
 * method switches on.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.app.Dialog;
import android.content.Context;

public class PlusEdittionPromoteDialog extends Dialog {

	static final int DIALOG_PAUSED_ID = 0;
	static final int DIALOG_GAMEOVER_ID = 1;

	public PlusEdittionPromoteDialog(Context context) {
		super(context);
	}

	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch(id) {
	    case DIALOG_PAUSED_ID:
	        break;
	    case DIALOG_GAMEOVER_ID:
	        break; 
	    default:
	        dialog = null;
	    }
	    return dialog;
	}

}
