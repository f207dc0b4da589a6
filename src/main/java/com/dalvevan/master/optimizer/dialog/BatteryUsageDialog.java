/*
 * Builds a dialog that lists app items as progress rows, each weighted by its percentage of the
 * summed sizes. The Builder receives the list through setItems. build then inflates the layout,
 * writes a weight into every item, sorts the list and hands at most ten items to a
 * ProgressAdapter.
 */
package com.dalvevan.master.optimizer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalvevan.master.optimizer.adapter.ProgressAdapter;
import com.dalvevan.master.optimizer.model.AppItem;
import com.dalvevan.master.optimizer.powercleaner.R;

import java.util.Collections;
import java.util.List;

/**
 * Shows each app's share of the summed sizes as a progress list, limited to ten rows.
 */
public class BatteryUsageDialog extends Dialog {

    public BatteryUsageDialog(Context context) {
        super(context, R.style.Theme_Light_NoTitle_Dialog);
    }

    public static class Builder {
        private Context context;
        private List<AppItem> items;
        private ListView listView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<AppItem> items) {
            this.items = items;
            return this;
        }

        public BatteryUsageDialog build() {
            final BatteryUsageDialog dialog = new BatteryUsageDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.dialog_battery_usage, null);
            listView = (ListView) root.findViewById(R.id.listBatteryUsage);

            // An exception here is printed and swallowed, and the dialog still gets its layout,
            // only without an adapter. For example, a null list from a skipped setItems ends up
            // this way.
            try {
                long totalSize = 0;
                for (AppItem item : items) {
                    totalSize += item.getSize();
                }

                for (AppItem item : items) {
                    // Percent of the total, e.g. sizes 30 and 90 give 25 and 75.
                    float weight = (float) ((double) item.getSize() * 100 / totalSize);
                    // Keeps two decimals: 33.3333 becomes 3333.33, rounds to 3333, then back to
                    // 33.33.
                    weight = Math.round(100.0f * weight) / 100f;
                    // Any share under one percent is stored as 0.1, zero included. When every size
                    // is zero, 0/0 gives NaN, Math.round turns NaN into 0, and every item lands
                    // here.
                    if (weight < 1) {
                        weight = 0.1f;
                    }
                    item.setWeight(weight);
                }

                // Only the top ten entries are shown
                Collections.sort(items);
                // The sort reorders the caller's own list in place by AppItem's natural order, and
                // subList returns a view over that list. The weights written above also stay on
                // the caller's items.
                if (items.size() > 10) {
                    items = items.subList(0, 10);
                }

                listView.setAdapter(new ProgressAdapter(context, R.layout.battery_usage_item, items));
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.setContentView(root);
            return dialog;
        }
    }
}
