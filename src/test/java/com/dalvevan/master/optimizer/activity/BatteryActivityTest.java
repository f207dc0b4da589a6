/*
 * Drives the battery saver screen under Robolectric with two installed apps reported as running
 * and the battery at 45%. It then checks the screen's texts, the usage dialog, the save progress
 * and the result. Both tests build the screen through open, which seeds the device through
 * TestDevice, creates the activity and gives it 5500 ms of TestDevice time before any assertion.
 * The nested entrance bundle, or a null intent, is what the back checks at the end depend on. The
 * charge lock opt-in starts ticked, so the first test saves with it on and the second clicks it
 * off first.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;
import com.dalvevan.master.optimizer.service.ChargeLockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class BatteryActivityTest {

    /** Battery saver from home: level, time left, grid, usage shares, Save with the lock ticked, result. */
    @Test
    public void savesBatteryAndShowsTheTimeGained() throws Exception {
        // The screen reads its entrance from a bundle nested under optimize_bunlde_key, so both
        // keys must match the screen's spelling exactly.
        Bundle entrance = new Bundle();
        entrance.putString("optimize_bunlde_field_entrance", "entrance_main");
        BatteryActivity activity = open(new Intent(TestDevice.context(), BatteryActivity.class)
                .putExtra("optimize_bunlde_key", entrance));

        assertEquals("45%", text(activity, R.id.txtPercent));
        assertEquals("168H45Min", text(activity, R.id.txtTimeLeftNote));
        assertEquals("2 apps are draining the battery", text(activity, R.id.txtAppsNum));
        // Two running apps give one grid row holding one cell per app.
        assertEquals(2, ((TableRow) ((TableLayout) activity.findViewById(R.id.tbApps)).getChildAt(0)).getChildCount());

        activity.findViewById(R.id.btnRank).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listBatteryUsage);
        assertEquals(2, list.getAdapter().getCount());
        TextView share = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.progressText);
        // Both apps report the same 20 * 1024 in open, so each takes an even half and the first
        // row shows 50%.
        assertEquals("50%", share.getText().toString());
        dialog.dismiss();

        activity.findViewById(R.id.btnSave).performClick();
        // Save adds a fragment, and running the pending transactions makes its counter views
        // findable at once.
        activity.getFragmentManager().executePendingTransactions();
        TextView counter = (TextView) activity.findViewById(R.id.txtCurrentNum);
        // Progress counts the apps handled so far against a total of two; after another 5000 ms
        // both are done.
        assertEquals("1", counter.getText().toString());
        assertEquals("/2", text(activity, R.id.txtTotalNum));
        TestDevice.run(5000);
        assertEquals("2", counter.getText().toString());
        assertEquals("com.example.maps", TestDevice.activityManager().getBackgroundPackage());
        // Saving with the opt-in still ticked turns the charge lock on and starts its service.
        assertTrue(PrefsHelper.isChargeLockscreenEnabled());
        assertEquals(ChargeLockScreenService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("Battery time extended by", text(activity, R.id.txtTitle2));
        assertEquals("168H45Min", text(activity, R.id.txtDesc2));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        // Opened from home, back only finishes and starts no new activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Without the entrance bundle and with the opt-in unticked: Save leaves the lock off, back opens no home. */
    @Test
    public void untickedOptInLeavesTheChargeLockOff() throws Exception {
        BatteryActivity activity = open(null);
        // One click unticks the opt-in, which starts ticked.
        activity.findViewById(R.id.enableSmartLockTag).performClick();
        activity.findViewById(R.id.btnSave).performClick();
        TestDevice.run(5000);

        assertEquals("Battery time extended by", text(activity, R.id.txtTitle2));
        assertFalse(PrefsHelper.isChargeLockscreenEnabled());
        assertNull(shadowOf(activity).getNextStartedService());
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static BatteryActivity open(Intent intent) throws InterruptedException {
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        // Each app gets 20 * 1024, the amount the boost test shows as 20 MB per app.
        TestDevice.runApps(20 * 1024, "com.example.mail", "com.example.maps");
        TestDevice.battery(45, 0);
        // setup takes the activity through create, start and resume before the wait.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        TestDevice.run(5500);
        return activity;
    }

    private static String text(BatteryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
