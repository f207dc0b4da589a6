/*
 * Builds an exit dialog with cancel and OK buttons and an image that works as an on/off switch.
 * The switch state is kept in three places, updated together on each tap: the image drawable, an
 * Integer tag on the view, and the Builder's enabled flag, which callers read through getEnabled.
 * Neither button dismisses the dialog by itself, so the listeners given to setCancelListener and
 * setOkListener must do that if the dialog should close.
 */
package com.dalvevan.master.optimizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.powercleaner.R;

public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    public static class Builder {

        private Context context;

        private TextView cancelButton;

        private TextView okButton;

        private DialogInterface.OnClickListener cancelListener;

        private DialogInterface.OnClickListener okListener;


        private ImageView enableSwitch;

        /**
         * Starts true, which matches the tag of 1 and the on image the switch starts with. Each
         * switch tap flips it.
         */
        private Boolean enabled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Reflects the last toggle made on the switch of the most recently built dialog.
         */
        public Boolean getEnabled() {
            return enabled;
        }

        public Builder setOkListener(DialogInterface.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public ExitDialog build() {
            final ExitDialog dialog = new ExitDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_exit, null);

            enableSwitch = root.findViewById(R.id.enableSwitch);

            cancelButton = root.findViewById(R.id.cancel_button);
            okButton = root.findViewById(R.id.ok_button);
            // Tag 1 means on and 0 means off. The click handler casts the tag back to int, so it
            // must stay an Integer.
            enableSwitch.setTag(1);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        // Cancel reports BUTTON_POSITIVE as well, the same value OK sends.
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (okListener != null) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }

                }
            });

            enableSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored for 500 ms after each toggle, until the posted runnable
                    // enables the view again.
                    enableSwitch.setEnabled(false);
                    // With the tag at 1, a tap switches to the off image, tag 0 and enabled false.
                    // Otherwise it switches back to the on image, tag 1 and enabled true.
                    if ((int) enableSwitch.getTag() == 1) {
                        enableSwitch.setImageResource(R.drawable.enable_off);
                        enableSwitch.setTag(0);
                        enabled = false;
                    } else {
                        enableSwitch.setImageResource(R.drawable.enable_on);
                        enableSwitch.setTag(1);
                        enabled = true;
                    }

                    enableSwitch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enableSwitch.setEnabled(true);
                        }
                    }, 500);
                }
            });

            dialog.setContentView(root);
            return dialog;
        }
    }
}
