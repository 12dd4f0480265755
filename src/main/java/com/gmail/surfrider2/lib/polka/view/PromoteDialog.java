/*
 * Builds an AlertDialog but doesn't show it: its positive button opens the marcket_url_plus string
 * through IntentUtil.openBrowser, and its negative button cancels it. The caller must show the
 * returned dialog.
 */
package com.gmail.surfrider2.lib.polka.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.util.IntentUtil;

public class PromoteDialog {

    /**
     * con is final so that the click listeners can capture it.
     */
    public static Dialog createDialog(final Context con){
        final AlertDialog.Builder dlg = new AlertDialog.Builder(con);
        dlg.setTitle(R.string.promote_dialog_title);
        dlg.setMessage(R.string.promote_dialog_body);

        dlg.setPositiveButton(R.string.promote_dialog_open_market_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                IntentUtil.openBrowser(con, con.getString(R.string.marcket_url_plus));
            }
        });
        dlg.setNegativeButton(R.string.promote_dialog_cancel_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel also fires any cancel listener the caller attaches, which dismiss would
                // not.
                dialog.cancel();
            }
        });

        return dlg.create();
    }

}
