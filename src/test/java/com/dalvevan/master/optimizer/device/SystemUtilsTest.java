/*
 * Pins the size formatter's unit steps at powers of 1024 and its rounding. It shows one decimal
 * below 100 in a unit and none from 100 up.
 */
package com.dalvevan.master.optimizer.device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SystemUtilsTest {

    /** Sizes are shown in B, KB, MB and GB, without the decimal above 100. */
    @Test
    public void formatSizeAcrossUnits() {
        // 1023 stays in bytes with no decimal, and 1024 is the first value shown as KB.
        assertEquals("1023 B", SystemUtils.formatSize(1023));
        assertEquals("1.0 KB", SystemUtils.formatSize(1024));
        assertEquals("1.5 KB", SystemUtils.formatSize(1536));
        assertEquals("150 KB", SystemUtils.formatSize(150 * 1024));
        assertEquals("5.5 MB", SystemUtils.formatSize(5632 * 1024));
        assertEquals("200 MB", SystemUtils.formatSize(200L * 1024 * 1024));
        assertEquals("1.5 GB", SystemUtils.formatSize(1536L * 1024 * 1024));
    }
}
