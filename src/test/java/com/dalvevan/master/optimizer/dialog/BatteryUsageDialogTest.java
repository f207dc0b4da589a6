/*
 * Builds the battery usage dialog from AppItems whose size field carries each app's usage. Rows
 * are read back through the list adapter's getView to get each row's name and percent text.
 */
package com.dalvevan.master.optimizer.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.model.AppItem;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BatteryUsageDialogTest {

    /** Each app shows its whole-percent share of the summed usage, largest first, top ten only. */
    @Test
    public void listsTheTopTenSharesLargestFirst() {
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten apps at 25, plus 250 and 500, make a total of 1000, which the shares below are
            // taken from.
            items.add(item("App" + i, 25));
        }
        items.add(item("Maps", 250));
        items.add(item("Mail", 500));

        BatteryUsageDialog dialog = new BatteryUsageDialog.Builder(TestDevice.context()).setItems(items).build();
        ListView list = (ListView) dialog.findViewById(R.id.listBatteryUsage);

        assertEquals(10, list.getAdapter().getCount());
        // 500 of 1000 is 50% and 250 is 25%. Each 25 is 2.5%, shown as a whole 2%, so the fraction
        // is cut rather than rounded up.
        assertEquals("Mail 50%", row(list, 0));
        assertEquals("Maps 25%", row(list, 1));
        // There are twelve items but only ten rows. The tenth row is App7 from the equal 25s,
        // which pins how ties are ordered and which two are cut.
        assertEquals("App7 2%", row(list, 9));
    }

    private static AppItem item(String label, long usage) {
        AppItem item = new AppItem();
        item.setLabel(label);
        item.setSize(usage);
        return item;
    }

    /**
     * Asks the adapter for a fresh row with no view to reuse, so each call inflates its own row.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText() + " "
                + ((TextView) row.findViewById(R.id.progressText)).getText();
    }
}
