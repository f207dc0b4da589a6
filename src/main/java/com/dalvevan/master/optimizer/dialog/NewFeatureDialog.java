/*
 * Builds a dialog anchored to the bottom of the screen with a close icon and an open button. build
 * inflates the layout, wires both buttons, sets the content view and then calls applyBottomWindow
 * to size and place the window. Each button acts only if its listener was set: it calls the
 * listener first and then dismisses, so without a listener a tap does nothing.
 */
package com.dalvevan.master.optimizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvevan.master.optimizer.powercleaner.R;

public class NewFeatureDialog extends Dialog {

    public NewFeatureDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    /**
     * Clears the decor view's padding and sets the window to MATCH_PARENT in both width and
     * height. It then pins gravity to the bottom and applies the bottom animation style. Nothing
     * happens if the dialog has no window.
     */
    private void applyBottomWindow() {
        Window window = getWindow();
        if (window != null) {
            View layout = window.getDecorView();
            layout.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(layoutParams);

            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation_Bottom);
        }
    }

    public static class Builder {

        private Context context;

        private ImageView closeButton;
        private LinearLayout openButton;

        private DialogInterface.OnClickListener closeListener;
        private DialogInterface.OnClickListener openListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCloseListener(DialogInterface.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setOpenListener(DialogInterface.OnClickListener openListener) {
            this.openListener = openListener;
            return this;
        }

        public NewFeatureDialog build() {
            final NewFeatureDialog dialog = new NewFeatureDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_new_func, null);

            closeButton = root.findViewById(R.id.btnClose);
            openButton = root.findViewById(R.id.btnOpen);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeListener != null) {
                        // The listener runs while the dialog is still showing, and dismiss follows
                        // it. This is the reverse of the order ChargeConfirmDialog uses.
                        closeListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                }
            });

            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (openListener != null) {
                        // Same rule as the close button: no listener means the tap neither
                        // notifies anyone nor closes the dialog.
                        openListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }

                }
            });

            dialog.setContentView(root);
            dialog.applyBottomWindow();
            return dialog;
        }
    }
}
