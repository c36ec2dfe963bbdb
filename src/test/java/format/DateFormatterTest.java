/*
 * Checks that DateFormatter.isToday and isYesterday tell the current time apart from the same
 * moment one day earlier: each accepts its own time and rejects the other's. Robolectric runs it
 * so Android's DateUtils is at hand.
 */
package format;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    @Test
    public void todayAndYesterdayAreToldApart() {
        long now = System.currentTimeMillis();
        assertTrue(DateFormatter.isToday(now));
        assertFalse(DateFormatter.isYesterday(now));
        assertTrue(DateFormatter.isYesterday(now - DateUtils.DAY_IN_MILLIS));
        assertFalse(DateFormatter.isToday(now - DateUtils.DAY_IN_MILLIS));
    }
}
