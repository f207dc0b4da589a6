/*
 * Builds a dialog for choosing between Celsius and Fahrenheit, storing the choice through
 * PrefsHelper as temp type 1 for Celsius or 2 for Fahrenheit. build inflates the layout, applies
 * the PRODUCT_SANS font to the three labels and shows a tick beside the stored unit. Tapping a row
 * writes the new type only when it differs from the stored one, then notifies the matching
 * listener and logs an event through MyApp.track. Every tap ends by dismissing the dialog.
 */
package com.dalvevan.master.optimizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.MyApp;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.device.FontManager;
import com.dalvevan.master.optimizer.powercleaner.R;

public class TempUnitDialog extends Dialog {

    public TempUnitDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    public static class Builder {

        private Context context;

        private TextView headerText;

        private RelativeLayout celsiusLayout;
        private RelativeLayout fahrenheitLayout;

        private ImageView celsiusTick;
        private ImageView fahrenheitTick;

        private TextView celsiusText;
        private TextView fahrenheitText;

        /**
         * Both are optional. Each is called with BUTTON_POSITIVE only when its unit actually
         * changes.
         */
        private DialogInterface.OnClickListener celsiusListener;
        private DialogInterface.OnClickListener fahrenheitListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCelsiusListener(DialogInterface.OnClickListener celsiusListener) {
            this.celsiusListener = celsiusListener;
            return this;
        }

        public Builder setFahrenheitListener(DialogInterface.OnClickListener fahrenheitListener) {
            this.fahrenheitListener = fahrenheitListener;
            return this;
        }

        public TempUnitDialog build() {
            final TempUnitDialog dialog = new TempUnitDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_temp_unit, null);

            headerText = root.findViewById(R.id.header_text);

            celsiusLayout = root.findViewById(R.id.cLayout);
            celsiusText = root.findViewById(R.id.celsius_text);
            celsiusTick = root.findViewById(R.id.cUnit);

            fahrenheitLayout = root.findViewById(R.id.fLayout);
            fahrenheitText = root.findViewById(R.id.fahrenheit_text);
            fahrenheitTick = root.findViewById(R.id.fUnit);

            FontManager.applyFont(context, new TextView[]{headerText, celsiusText, fahrenheitText},
                    FontManager.FontType.PRODUCT_SANS);

            // Only 1 selects Celsius. Any other stored value, including one that is neither 1 nor
            // 2, shows Fahrenheit as ticked.
            if (PrefsHelper.getTempType() == 1) {
                celsiusTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .setting_tick));
                fahrenheitTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .setting_tick_uncheck));
            } else {
                celsiusTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .setting_tick_uncheck));
                fahrenheitTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .setting_tick));
            }

            celsiusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the unit that is already stored skips the write, the listener and
                    // the tracking call, and only closes the dialog.
                    if (PrefsHelper.getTempType() != 1) {
                        celsiusTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                                .setting_tick));
                        fahrenheitTick.setImageDrawable(context.getResources().getDrawable(R
                                .drawable.setting_tick_uncheck));
                        // The preference is written before the listener runs, so a listener that
                        // calls getTempType already sees 1.
                        PrefsHelper.setTempType(1);

                        if (celsiusListener != null) {
                            celsiusListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                        // Logged after the listener, once for each actual change.
                        MyApp.track("temp_unit_dialog", "c");
                    }

                    // The ticks swapped above stay visible only until this dismiss closes the
                    // dialog.
                    dialog.dismiss();
                }
            });

            fahrenheitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check compares with 2, not 1, so a stored value other than 1 or 2 still
                    // counts as a change: it is replaced by 2 and the listener fires, even though
                    // the tick already showed Fahrenheit.
                    if (PrefsHelper.getTempType() != 2) {
                        celsiusTick.setImageDrawable(context.getResources().getDrawable(R.drawable
                                .setting_tick_uncheck));
                        fahrenheitTick.setImageDrawable(context.getResources().getDrawable(R
                                .drawable.setting_tick));
                        // As on the Celsius side, the preference is stored before the listener and
                        // the tracking call run.
                        PrefsHelper.setTempType(2);

                        if (fahrenheitListener != null) {
                            fahrenheitListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                        MyApp.track("temp_unit_dialog", "f");
                    }

                    dialog.dismiss();
                }
            });

            dialog.setContentView(root);
            return dialog;
        }

    }
}
