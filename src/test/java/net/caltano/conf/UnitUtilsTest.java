package net.caltano.conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnitUtilsTest {

    @Test
    public void countsTakeTheirUnitAndNumbersTheirDecimals() {
        assertEquals("999", UnitUtils.formatCount(999.9));
        assertEquals("1.5k", UnitUtils.formatCount(1500));
        assertEquals("2.25m", UnitUtils.formatCount(2_250_000));
        assertEquals("7g", UnitUtils.formatCount(7e9));
        assertEquals("3t", UnitUtils.formatCount(3e12));
        assertEquals("1.2e", UnitUtils.formatCount(1.2e18));
        assertEquals("5y", UnitUtils.formatCount(5e24));
        assertEquals("12j", UnitUtils.formatCount(1.2e55));
        assertEquals("12.35%", UnitUtils.formatPercent(0.12345f));
        assertEquals("1.5元", UnitUtils.formatYuan(1.5f));
        assertEquals("2", UnitUtils.formatDecimal(2f));
        assertEquals("0.8", UnitUtils.formatOneDecimal(0.75f));
        assertEquals("0.1250", UnitUtils.formatFourDecimals(0.125f));
    }
}
