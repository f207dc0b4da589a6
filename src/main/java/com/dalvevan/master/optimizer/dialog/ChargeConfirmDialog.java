/*
 * Builds a confirmation dialog with a title, a message and two text buttons, all drawn in the
 * PRODUCT_SANS font through FontManager. The Builder stores an optional listener for each button.
 * build inflates the layout, sets it as the content and wires each button to dismiss the dialog
 * and then call its listener. The click handlers read the Builder fields at tap time, so a
 * listener set after build still takes effect.
 */
package com.dalvevan.master.optimizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.powercleaner.R;

public class ChargeConfirmDialog extends Dialog {


    public ChargeConfirmDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    public static class Builder {

        private Context context;

        /**
         * Reassigned on every build, so these fields point into the most recently built dialog.
         */
        private TextView titleView;
        private TextView contentView;
        private TextView disableButton;
        private TextView notNowButton;

        private DialogInterface.OnClickListener disableListener;
        private DialogInterface.OnClickListener notNowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDisableListener(DialogInterface.OnClickListener disableListener) {
            this.disableListener = disableListener;
            return this;
        }

        public Builder setNotNowListener(DialogInterface.OnClickListener notNowListener) {
            this.notNowListener = notNowListener;
            return this;
        }

        public ChargeConfirmDialog build() {
            final ChargeConfirmDialog dialog = new ChargeConfirmDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_charge_confirm, null);
            dialog.setContentView(root);

            titleView = root.findViewById(R.id.dialogTitle);
            contentView = root.findViewById(R.id.dialogContent);

            disableButton = root.findViewById(R.id.disableButton);
            notNowButton = root.findViewById(R.id.notNowButton);

            FontManager.FontType font = FontManager.FontType.PRODUCT_SANS;
            FontManager.applyFont(context, new TextView[]{titleView, contentView, disableButton,
                    notNowButton}, font);

            disableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs with the dialog
                    // already closed. Without a listener, a tap only closes it.
                    dialog.dismiss();
                    if (disableListener != null) {
                        // Both buttons pass BUTTON_POSITIVE as the which argument, so a caller
                        // cannot tell them apart by that value and must rely on which listener
                        // fires.
                        disableListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });


            notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (notNowListener != null) {
                        notNowListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }

                }
            });

            return dialog;
        }

    }
}
