/*
 * Runs the CPU cooler screen with the temperature unit set through PrefsHelper and a chosen set of
 * running apps. It then checks the reading, its colour, the app strip, the snow layout and the
 * result. start installs two apps, reports the named ones as running with 20 * 1024 each, and
 * waits 8500 ms before returning. Expected values are computed from the activity's own
 * getCpuTemperature, so the tests hold whatever reading the device gives.
 */
package com.dalvevan.master.optimizer.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.adapter.PrefsHelper;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class CoolerActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CoolerActivity start(int tempType, String... running) throws Exception {
        // In these tests 1 selects Celsius and 2 selects Fahrenheit.
        PrefsHelper.setTempType(tempType);
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.runApps(20 * 1024, running);
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        TestDevice.run(8500);
        return activity;
    }

    /** Shows the reading in °C, yellow above 50, the running apps; Cool down kills, keeps the second snow image below the first, and shows the degrees dropped. */
    @Test
    public void coolsDown() throws Exception {
        CoolerActivity activity = start(1, "com.example.mail", "com.example.maps");
        int temp = activity.getCpuTemperature();
        assertEquals(temp + "°C", text(activity, R.id.txtTemp) + text(activity, R.id.txtTempUnit));
        // Yellow (0xFFFFC107) above 50, otherwise green, so a reading of exactly 50 is green.
        assertEquals(temp > 50 ? 0xFFFFC107 : 0xFF4CAF50, ((TextView) activity.findViewById(R.id.txtTemp)).getCurrentTextColor());
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.runningApps)).getChildAt(0);
        // Maps is the second cell of the strip's first row.
        assertEquals("Maps", ((TextView) strip.getChildAt(1).findViewById(R.id.appName)).getText().toString());
        assertEquals("2 apps are heating the CPU", text(activity, R.id.txtAppsNum));

        activity.findViewById(R.id.btnCoolDown).performClick();
        activity.getFragmentManager().executePendingTransactions();
        View snow1 = activity.findViewById(R.id.snow1);
        RelativeLayout.LayoutParams snow2 = (RelativeLayout.LayoutParams) activity.findViewById(R.id.snow2).getLayoutParams();
        // The second snow image is placed below the first and given the same height.
        assertEquals(R.id.snow1, snow2.getRule(RelativeLayout.BELOW));
        assertEquals(snow1.getLayoutParams().height, snow2.height);
        TestDevice.run(3500);
        assertEquals("com.example.maps", TestDevice.activityManager().getBackgroundPackage());
        assertEquals("CPU cooled down by", text(activity, R.id.txtTitle));
        String desc = text(activity, R.id.txtDesc);
        int dropped = Integer.parseInt(desc.replaceAll("\\D", ""));
        // For a reading of 45, dropped must be 5 to 10: more than temp / 10 and at most 6 above
        // it. On failure only the text is shown as the message.
        assertTrue(desc, desc.endsWith(" °C") && dropped > temp / 10 && dropped <= temp / 10 + 6);
    }

    /** The Fahrenheit setting converts the reading. */
    @Test
    public void showsFahrenheit() throws Exception {
        CoolerActivity activity = start(2, "com.example.mail", "com.example.maps");
        int temp = activity.getCpuTemperature();
        // The cast truncates: 45 °C gives 45 * 1.8 + 32 = 113, shown as "113°" with no C or F.
        assertEquals((int) (temp * 1.8 + 32) + "°", text(activity, R.id.txtTemp) + text(activity, R.id.txtTempUnit));
    }

    /** With no running apps the result screen comes at once. */
    @Test
    public void noAppsGoesStraightToResult() throws Exception {
        // No names are passed, so no apps are reported as running.
        CoolerActivity activity = start(1);
        assertEquals("CPU already cooled", text(activity, R.id.txtTitle));
        assertEquals("The CPU temperature is normal", text(activity, R.id.txtDesc));
    }
}
