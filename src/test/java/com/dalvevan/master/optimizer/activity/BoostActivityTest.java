package com.dalvevan.master.optimizer.activity;

import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryShadow.class)
public class BoostActivityTest {

    @Test
    public void listsRunningAppsWithTheirMemory() throws Exception {
        TestDevice.installApp("com.example.mail", "Mail", 0);
        TestDevice.installApp("com.example.maps", "Maps", 0);
        TestDevice.runApps(20 * 1024, "com.example.mail", "com.example.maps");

        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        TestDevice.run(3000);

        assertEquals("40", ((TextView) activity.findViewById(R.id.sumMemNum)).getText().toString());
        assertEquals("Boost 40 MB", ((TextView) activity.findViewById(R.id.btnBoostTxt)).getText().toString());
    }
}
