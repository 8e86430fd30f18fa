/*
 * Static helpers for strings: empty and blank tests, half-width/full-width conversion, small HTML
 * helpers, URL encoding of text with multi-byte characters, digit-by-digit mapping of an int to
 * characters, phone-number masking, and order-number formatting as a Spanned. Each method is
 * stateless; only cs is shared, and only numberToStrings uses it.
 */
package com.calvario.sdk.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String Tool Category
 */
public class StringUtil {

    /**
     * Tests whether the string is null or empty
     */
    public static boolean isEmpty(String str) {
        return ((str == null) || (str.length() == 0));
    }

    /**
     * Gives the same result as isBlank and isNullOrEmptyOrSpace. trim removes chars up to U+0020,
     * so a string of only tabs or spaces counts as empty.
     */
    public static boolean isTrimEmptyOrNull(String string) {
        return string == null || string.trim().equals("");
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNullOrEmptyOrSpace(String str) {
        return null == str || "".equals(str.trim());
    }

    /**
     * Maps the space to 12288 and shifts each printable ASCII char 33..126 up by 65248 into the
     * full-width block, so 'A' (65) becomes 65313. Other chars are kept.
     */
    public static String halfWidthToFullWidth(String input) {
        if (isEmpty(input)) return input;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) { //halfwidth space
                c[i] = (char) 12288;
            } else if (c[i] >= 33 && c[i] <= 126) { //halfwidth
                c[i] = (char) (c[i] + 65248);
            } else c[i] = c[i];
        }

        return new String(c);
    }

    /**
     * Inverse of halfWidthToFullWidth. 12288 becomes a space, and chars 65281..65374 (the strict
     * bounds exclude 65280 and 65375) drop by 65248 to 33..126, so 65281 becomes '!' (33).
     */
    public static String fullWidthToHalfWidth(String input) {
        if (isEmpty(input)) return input;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) //fullwidth space
            {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {//fullwidth
                c[i] = (char) (c[i] - 65248);
            } else c[i] = c[i];
        }

        return new String(c);
    }

    public static String nullStrToEmpty(String str) {
        return (str == null ? "" : str);
    }

    /**
     * Returns the text unchanged if it is empty, starts with a non-letter or already starts in
     * upper case. "abc" becomes "Abc", and "1abc" is kept.
     */
    public static String capitalizeFirstLetter(String text) {
        if (isEmpty(text))
            return (text);

        char c = text.charAt(0);
        if (!Character.isLetter(c) || Character.isUpperCase(c))
            return (text);

        StringBuilder modifiedText = new StringBuilder(text.length());
        modifiedText.append(Character.toUpperCase(c));
        modifiedText.append(text.substring(1));

        return (modifiedText.toString());
    }


    /**
     * "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" ends as "&lt;" rather than "<".
     */
    public static String htmlEscapeCharsToString(String source) {
        return isEmpty(source) ? source : source.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
    }


    public static String getHrefInnerHtml(String hrefHtml) {
        if (isEmpty(hrefHtml)) {
            return "";
        }

        // matches() needs the whole string to fit, and '.' does not cross line breaks, so
        // multi-line input is returned unchanged. For "<a href='x'>Home</a>", group 1 is "Home".
        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(hrefHtml);
        if (hrefMatcher.matches()) {
            return hrefMatcher.group(1);
        }

        return hrefHtml;
    }

    public static String utf8Encode(String str) {

        // Encodes only when getBytes() yields more bytes than chars, meaning some char takes more
        // than one byte in the platform charset. Pure ASCII such as "a b&c" is returned as is,
        // while "é" becomes "%C3%A9".
        if (!isEmpty(str) && str.getBytes().length != str.length()) {

            try {
                return URLEncoder.encode(str, "UTF-8");

            } catch (UnsupportedEncodingException e) {

                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return str;
    }

    public static String utf8Encode(String str, String defultReturn) {

        // Same test as the one-argument form; defultReturn is returned only when the UTF-8 charset
        // is unsupported.
        if (!isEmpty(str) && str.getBytes().length != str.length()) {

            try {
                return URLEncoder.encode(str, "UTF-8");

            } catch (UnsupportedEncodingException e) {

                return defultReturn;
            }
        }

        return str;
    }

    /**
     * Appends cs[digit] from the lowest digit up, then reverses. 205 appends cs[5], cs[0] and
     * cs[2], which yields cs[2]cs[0]cs[5]. Zero and negatives skip the loop and give "".
     */
    public static String numberToStrings(int number) {
        StringBuilder builder = new StringBuilder();
        while (number > 0) {
            builder.append(cs[number % 10]);
            number = number / 10;
        }
        return builder.reverse().toString();
    }


    /**
     * Ten characters indexed by decimal digit 0..9 for numberToStrings.
     */
    public static final char[] cs = "零一二三四五六七八九".toCharArray();


    /**
     * For strings longer than 6 chars, each char at indices 3..6 becomes '*', so "13812345678"
     * gives "138****5678". Shorter or empty input is returned unchanged.
     */
    public static String getDisplayPhoneNumber(String phoneNumber) {

        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 6) {

            StringBuilder sb = new StringBuilder();

            char newChar;

            for (int i = 0; i < phoneNumber.length(); i++) {

                newChar = phoneNumber.charAt(i);

                if (i >= 3 && i <= 6) {

                    sb.append('*');

                } else {

                    sb.append(newChar);
                }
            }
            return (sb.toString());
        }
        return phoneNumber;
    }

    public static String getDisplayPhoneNumber2(String phoneNumber) {

        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 6) {

            StringBuilder sb = new StringBuilder();

            char newChar;

            for (int i = 0; i < phoneNumber.length(); i++) {

                newChar = phoneNumber.charAt(i);

                if (i >= 3 && i <= 6) {

                    sb.append("***");
                    // Jumping to 6 lets the loop's i++ resume at 7, so the four chars at 3..6
                    // collapse into three asterisks: "13812345678" gives "138***5678".
                    i = 6;

                } else {

                    sb.append(newChar);
                }
            }
            return (sb.toString());
        }
        return phoneNumber;
    }

    /**
     * Puts a space after prefix and wraps the last four chars in a black bold font tag, so
     * "AB123456" gives prefix, " AB12", then a bold " 3456". Four chars or fewer are all bold;
     * empty input leaves prefix and a font tag holding a space.
     */
    public static Spanned getFormatOrderNumber(String prefix, String longOrderNumber) {
        String orderNumberString;
        if (isEmpty(longOrderNumber)) {
            orderNumberString = prefix + "<font> </font>";
        } else {
            if (longOrderNumber.length() <= 4) {
                orderNumberString = prefix + " <font color='#000000'><b>" + longOrderNumber + "</b></font>";
            } else {
                orderNumberString = prefix + " " + longOrderNumber.substring(0, longOrderNumber.length() - 4) +
                        "<font color='#000000'><b> " + longOrderNumber.substring(longOrderNumber.length() - 4) + "</b></font>";
            }
        }
        return Html.fromHtml(orderNumberString);
    }

}
