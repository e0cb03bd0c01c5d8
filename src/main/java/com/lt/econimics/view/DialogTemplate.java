/*
 * Shows three kinds of AlertDialog on the context given at construction and routes the user's
 * choices to the subclass through the single abstract psClick callback. A list dialog passes the
 * tapped item's index, while the confirm dialog and the network dialog pass the positive button's
 * which value, so one method receives both kinds of value. Negative and back buttons only close
 * their dialogs, and the no-new-version dialog reports nothing.
 */
package com.lt.econimics.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lt.zaobao.R;

/**
 * 对话框模板，在弹出对话框的地方，回调对应索引
 */
public abstract class DialogTemplate {

    private Context mContext;
    public DialogTemplate(Context context){
        mContext = context;
    }
    /**
     * Receives either a list position (0 for the first item) or DialogInterface.BUTTON_POSITIVE,
     * depending on which show method opened the dialog.
     */
    public abstract void psClick(int which);
    public void showItemDialog(String title, CharSequence[] items ){
        AlertDialog.Builder itemDialog = new AlertDialog.Builder(mContext).setTitle(title).setItems(
                items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's position in items, and the list dialog closes
                        // itself after the tap.
                        psClick(which);
                    }
                });
        itemDialog.create();
        itemDialog.show();
    }
    public void showDialog(String title, String msg){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                psClick(which);
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog without calling psClick, so subclasses hear only
                // about confirmation.
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    public void createAndShowNetworkDialog() {
        new AlertDialog.Builder(mContext).setTitle(R.string.dialog_wifi_title)
                .setMessage(R.string.dialog_wifi_netfailed).setNegativeButton(R.string.dialog_back,
                        null).setPositiveButton(
                        R.string.dialog_wifi_setting,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                psClick(which);
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Returning true only for the search key consumes it; every other key,
                    // including back, falls through to the dialog's default handling.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 屏蔽搜索键
                        return keyCode == KeyEvent.KEYCODE_SEARCH;
                    }
                }).show();
    }

    public void showNoneVersionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_checkupdate_unvailable);
        builder.setPositiveButton(R.string.app_checkupdate_confirm,
                new DialogInterface.OnClickListener() {
                    // The confirm button has no action of its own: the dialog closes and nothing
                    // is reported to psClick.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        builder.create().show();
    }
}
