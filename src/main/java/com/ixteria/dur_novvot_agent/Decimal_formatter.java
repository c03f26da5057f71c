package com.ixteria.dur_novvot_agent;

public class Decimal_formatter {
    /**
     * Groups the whole part by threes with a space and keeps the decimal part as it is, so
     * "1250.5" gives "1 250.5". Text that is no number comes back unchanged.
     */
    public static String getDecimalFormattedString(String value) {
        if (value == null || !value.matches("-?\\d+(\\.\\d*)?"))
            return value;
        int nuqta = value.indexOf('.');
        String butun = nuqta < 0 ? value : value.substring(0, nuqta);
        String kasr = nuqta < 0 ? "" : value.substring(nuqta);
        return butun.replaceAll("(\\d)(?=(\\d{3})+$)", "$1 ") + kasr;
    }
}
