/*
 * Checks Logger's level filter, which drops messages below the current level; the After hook
 * restores the INFO level and the default tag so later tests get the usual logger.
 */
package cn.ss911.android;

import static org.junit.Assert.assertEquals;

import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @After
    public void restore() {
        Logger.setLogLevel(Logger.INFO);
        Logger.init("Logger", 0);
    }

    @Test
    public void levels() {
        Logger.init("T", 0);
        // d1 is dropped at the starting level.
        Logger.d("d1"); Logger.i("i1"); Logger.w("w1"); Logger.e("e1");
        Logger.setLogLevel(Logger.ERROR);
        Logger.i("i2"); Logger.w("w2"); Logger.e("e2");
        // The plain level 2 still drops w3.
        Logger.setLogLevel(2);
        Logger.w("w3");
        Logger.setLogLevel(Logger.DEBUG);
        Logger.d("d4");
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("T")) got.add(l.msg);
        assertEquals(Arrays.asList("i1", "w1", "e1", "e2", "d4"), got);
    }
}
