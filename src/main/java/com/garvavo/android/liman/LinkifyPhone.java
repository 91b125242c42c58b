package com.garvavo.android.liman;

import android.text.util.Linkify;

import java.util.regex.Pattern;

/**
 * Phone numbers for Linkify. Unlike android.util.Patterns.PHONE, a number must start with "+",
 * "0" or "(0" and may hold only spaces, dashes and parentheses between its digits, so version
 * numbers, dotted dates and amounts are not turned into links.
 */
public class LinkifyPhone {
    public static final Pattern PHONE_PATTERN =
            Pattern.compile("(?<![\\w+])(?:\\+|\\(?0)[0-9](?:[ \\-]?\\(?[0-9]+\\)?)*");

    /**
     * Least number of digits a match needs; five-digit postal codes that start with 0 stay plain.
     */
    static final int PHONE_NUMBER_MINIMUM_DIGITS = 6;

    public static final Linkify.MatchFilter sPhoneNumberMatchFilter = (s, start, end) -> {
        int digitCount = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(s.charAt(i))) {
                digitCount++;
                if (digitCount >= PHONE_NUMBER_MINIMUM_DIGITS) {
                    return true;
                }
            }
        }
        return false;
    };
}
