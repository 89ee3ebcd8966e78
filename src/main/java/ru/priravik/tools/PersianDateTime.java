package ru.priravik.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date of the Persian (Solar Hijri, Jalali) calendar; month and day are 1-based. Conversion to
 * and from the Gregorian calendar follows the astronomical calendar through the table of leap
 * cycle breaks, for Persian years -61 to 3177 (Farvardin 1, 1403 is March 20, 2024).
 */
public class PersianDateTime {
    /** Persian years at which the 33-year leap cycle is broken. */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635,
            2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private final int year;
    private final int month;
    private final int day;

    public PersianDateTime(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static PersianDateTime valueOf(Calendar calendar) {
        int gy = calendar.get(Calendar.YEAR);
        int jdn = gregorianToDayNumber(gy, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        int jy = gy - 621;
        int[] leapAndMarch = leapAndMarch(jy);
        int k = jdn - gregorianToDayNumber(gy, 3, leapAndMarch[1]);
        if (k >= 0) {
            // The first six months have 31 days
            if (k <= 185) {
                return new PersianDateTime(jy, 1 + k / 31, k % 31 + 1);
            }
            k -= 186;
        } else {
            // Before Farvardin 1: the last months of the previous year, which has 30 days in
            // Esfand when leap (one year since the last leap year)
            jy -= 1;
            k += 179;
            if (leapAndMarch[0] == 1) {
                k += 1;
            }
        }
        return new PersianDateTime(jy, 7 + k / 30, k % 30 + 1);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Calendar toGregorianDate() {
        int march = leapAndMarch(year)[1];
        int jdn = gregorianToDayNumber(year + 621, 3, march) + (month - 1) * 31 - month / 7 * (month - 7) + day - 1;
        // Julian day number to Gregorian date
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        int gd = i % 153 / 5 + 1;
        int gm = i / 153 % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new GregorianCalendar(gy, gm - 1, gd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PersianDateTime)) return false;
        PersianDateTime that = (PersianDateTime) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        return (year * 31 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    /**
     * For Persian year jy: {years since the last leap year (0 = leap), the day of March of the
     * Gregorian year jy + 621 on which jy begins}.
     */
    private static int[] leapAndMarch(int jy) {
        if (jy < BREAKS[0] || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Persian year out of range: " + jy);
        }
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        // Leap years from AD 621 to the start of jy, in the Persian and in the Gregorian calendar
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, march};
    }

    /** Julian day number of a Gregorian date (month 1-based). */
    private static int gregorianToDayNumber(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }
}
