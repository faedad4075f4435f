/*
 * Shows the two pieces of UI used by Api's production path: a dialog that offers a reconnect, and
 * a long toast with the status and message. Both are static and need a Context that can display
 * UI.
 */
package com.syvinia.api;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class Layout {
    
    public static void renderReConnectBox(Context context, final Api.Action action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("連線失敗");
        builder.setMessage("請重新連線或退出");
        // The dialog cannot be dismissed by back or an outside tap, and it has no other button, so
        // it can only be left through the button that runs the action.
        builder.setCancelable(false);
        builder.setPositiveButton("連線", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                action.perform();
            }
        });

        builder.show();
    }
    
    public static void showErrorMessage(Context context, String status, String msg) {
        Toast.makeText(context,
                "狀態:" + status + "  訊息:  " + msg,
                Toast.LENGTH_LONG).show();
    }
    
}
