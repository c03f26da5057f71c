/*
 * Checks getDecimalFormattedString on grouped, short, negative and non-numeric input.
 */
package com.ixteria.dur_novvot_agent;

import org.junit.Test;

import static com.ixteria.dur_novvot_agent.Decimal_formatter.getDecimalFormattedString;
import static org.junit.Assert.assertEquals;

public class Decimal_formatterTest {
    @Test
    public void butunQismUchtadanAjraladi_kasrQolaveradi_sonEmasMatnQaytadi() {
        assertEquals("1 250.5", getDecimalFormattedString("1250.5"));
        // The fraction is kept as written, trailing zero included.
        assertEquals("1 250 000.50", getDecimalFormattedString("1250000.50"));
        assertEquals("125", getDecimalFormattedString("125"));
        assertEquals("-12 500", getDecimalFormattedString("-12500"));
        // The comma and the colon fail the number pattern, so the text comes back unchanged.
        assertEquals("1250,5:3", getDecimalFormattedString("1250,5:3"));
    }
}
