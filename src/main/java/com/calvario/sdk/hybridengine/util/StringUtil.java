/*
 * Static, stateless string helpers: null and blank checks, phone-number masking, order numbers
 * with the last four digits bold as Android HTML, anchor-text extraction, capitalizing,
 * full-width/half-width conversion, digit-by-digit Chinese numerals, HTML entity unescaping and
 * URL-encoding of non-ASCII text. Most methods return null or "" unchanged through isEmpty.
 */
package com.calvario.sdk.hybridengine.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

	/**
	 * trim() strips every char up to U+0020, so "\t\n" counts as empty here and in the two checks
	 * below, but a full-width space (U+3000) does not.
	 */
	public static boolean isNullOrEmptyOrSpace(String str) {
		return null == str || "".equals(str.trim());
	}

	/**
	 * 字符串是否为null或者去空格后为空字符串
	 * @param str
	 * @return
	 */
	public static boolean isTrimEmptyOrNull(String str){
		if (str == null || str.trim().equals(""))
			return true;
		else
			return false;
	}

	public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * For "12345678" the HTML is restString + " 1234<font color='#000000'><b> 5678</b></font>", so
     * only the last four digits are bold; four or fewer chars are bolded whole, and an empty
     * number leaves only restString.
     */
    public static Spanned getFormatOrderNumber(String restString, String ordernumber){
        if(isEmpty(ordernumber)) {
            return Html.fromHtml(restString + "<font> </font>");
        }
        if(ordernumber.length() <= 4) {
            return Html.fromHtml(restString + " <font color='#000000'><b>" + ordernumber + "</b></font>");
        }
        else {
            StringBuilder order = new StringBuilder();
            order.append(restString).append(" ");
            order.append(ordernumber.substring(0, ordernumber.length() - 4));
            order.append("<font color='#000000'><b> ");
            order.append(ordernumber.substring(ordernumber.length() - 4));
            order.append("</b></font>");

            return  Html.fromHtml(order.toString());
        }
    }

	/**
	 * 截取手机号码的中间段字符，如：***
	 */
	public static String getDisplayPhoneNumber2(String phonenumber){
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(phonenumber) && phonenumber.length() > 6) {
			for(int i = 0; i< phonenumber.length(); i++){
				char c = phonenumber.charAt(i);
				if(i >= 3 && i <= 6){
					sb.append("***");
					// Jumping i to 6 makes the loop resume at index 7, so indices 3 to 6 collapse
					// into one "***": "13812345678" becomes "138***5678".
					i = 6;
				}
				else
					sb.append(c);
			}
			return sb.toString();
		}else{
			return phonenumber;
		}
	}
	/**
	 * 截取手机号码的中间段字符，如：****
	 */
	public static String getDisplayPhoneNumber(String phonenumber){
		if (!TextUtils.isEmpty(phonenumber) && phonenumber.length() > 6) {

			StringBuilder sb = new StringBuilder();
			for(int i = 0; i< phonenumber.length(); i++){

				char c = phonenumber.charAt(i);
				// Each of indices 3 to 6 is masked separately, so "13812345678" becomes
				// "138****5678"; six chars or fewer come back unmasked.
				if(i >= 3 && i <= 6)
					sb.append("*");
				else
					sb.append(c);
			}
			return sb.toString();
		}else{
			return phonenumber;
		}

	}

    public static String getHrefInnerHtml(String href) {
        if (isEmpty(href)) {
            return "";
        }

        // matches() must cover the whole input, and . does not match line breaks, so multi-line
        // input or input without an a tag is returned as is; for "<a href='x'>Go</a>" group 1 is
        // "Go".
        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(href);
        if (hrefMatcher.matches()) {
            return hrefMatcher.group(1);
        }
        return href;
    }

    public static String capitalizeFirstLetter(String original) {
        if (isEmpty(original)) {
            return original;
        }
        char ca = original.charAt(0);
        // Only a first char that is a letter but not uppercase changes: "hello" gives "Hello",
        // while "1abc" comes back unchanged.
        if (Character.isLetter(ca) && !Character.isUpperCase(ca)) {
            return new StringBuilder(original.length()).append(Character.toUpperCase(ca)).append(
                original.substring(1)).toString();
        } else {
            return original;
        }
    }

    /**
     * 全角字符转半角字符
     *
     * @param str
     * @return
     */
    public static String fullWidthToHalfWidth(String str) {
        if (isEmpty(str)) {
            return str;
        }

        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == 12288) {//空格
                cs[i] = 32;
            } else if (cs[i] >= 65281 && cs[i] <= 65374) {
                cs[i] = (char) (cs[i] - 65248);
            } else {
                cs[i] = cs[i];
            }
        }
        return new String(cs);
    }

    /**
     * 半角字符转全角字符
     *
     * @param str
     * @return
     */
    public static String halfWidthToFullWidth(String str) {
        if (isEmpty(str)) {
            return str;
        }

        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == 32) {//空格
                cs[i] = (char) 12288;
            } else if (cs[i] >= 33 && cs[i] <= 126) {
                cs[i] = (char) (cs[i] + 65248);
            } else {
                cs[i] = cs[i];
            }
        }
        return new String(cs);
    }

    public static final char[] cs = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * 将整数逐位转为汉字，为简便起见，未处理中间省略零的情况，不能处理所有情况
     *
     * @param num
     * @return
     */
    public static String numberToStrings(int num) {
        StringBuilder sb = new StringBuilder();

        // Digits are taken least significant first, then reversed: 105 gives "五零一", then "一零五"; 0
        // or a negative num skips the loop and returns "".
        while (num > 0) {
            sb.append(cs[num % 10]);
            num /= 10;
        }

        return sb.reverse().toString();
    }

    /**
     * html转义字符转换为普通字符
     */
    public static String htmlEscapeCharsToString(String source) {
        // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
        if (!isEmpty(source)) {
            source = source.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll(
                "&amp;", "&").replaceAll("&quot;", "\"");
        }
        return source;
    }

    public static String utf8Encode(String str) {
        // Encoding happens only when the byte count differs from the char count, which under a
        // UTF-8 default means non-ASCII text: "a b" is returned with its space, "中" becomes
        // "%E4%B8%AD".
        if (!isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return str;
    }

    /**
     * Same test, but an UnsupportedEncodingException yields defReturnValue instead of a
     * RuntimeException.
     */
    public static String utf8Encode(String str, String defReturnValue) {
        if (!isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return defReturnValue;
            }
        }
        return str;
    }

	/**
	 * string 空转""  如果不是null，则原样返回
	 */
	public static String nullStrToEmpty(String str) {
		return str == null ? "" : str;
	}

}
