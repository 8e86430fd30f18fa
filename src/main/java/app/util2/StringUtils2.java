package app.util2;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作
 */

public class StringUtils2 {

    public static boolean equalsIgnoreCase(String string1, String string2) {
        if (string1 == null || string2 == null) {
            return false;
        }

        if (TextUtils.isEmpty(string1) && TextUtils.isEmpty(string2)) {
            return true;
        }

        return string1.toLowerCase() == string2.toLowerCase() ||
                string1.toLowerCase().equals(string2.toLowerCase());
    }

    /**
     * 是否包含基本多文种平面以外的字符(如四字节编码的emoji)
     */
    public static boolean containsSupplementaryChars(String paramString) {
        Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");
        Matcher matcher = pattern.matcher(paramString);

        return matcher.find();
    }

    /**
     * "photo.png"  --->  "photo.p"
     */
    public static String abbreviate(String fileName) {
        String regex = "\\.";
        int lastDot = fileName.lastIndexOf(".");
        if (lastDot > -1) {
            int start = lastDot + 1;
            int end = Math.min(start + 1, fileName.length());
            String extension = fileName.substring(start, end);
            String[] fileNames = fileName.split(regex);
            return fileName.substring(0, lastDot) + "." + extension;
        }
        return fileName;
    }

    /**
     * 截取最后一个"/"之前的父路径
     */
    public static String parentPath(String path) {
        if (path.indexOf("/") > -1) {
            return path.substring(0, path.lastIndexOf("/"));
        }
        return path;
    }

    /**
     * 身份证号码脱敏展示
     */
    public static String maskIdCard(String idCardNumber) {
        String head = idCardNumber.substring(0, 4);
        String tail = idCardNumber.substring(14);
        String masked = "**********";
        return head + masked + tail;
    }

    /**
     * 方法:隐藏手机号中间四位
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber != null && phoneNumber.length() == 11) {
            String head = phoneNumber.substring(0, 3);
            String tail = phoneNumber.substring(7);
            String masked = "****";
            return head + masked + tail;
        }

        return "";
    }


    /**
     * 校验email
     */
    public static boolean isValidEmail(String email) {
        String checkEmail = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(checkEmail);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches())
            return true;
        else
            return false;
    }


    public static boolean isValidIdCard(String idCard) {
        return Pattern.compile("\\d{17}[0-9Xx]").matcher(idCard).matches();
    }

    /**
     * 字符串能否转为整形
     */
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 字符串是否是中文
     */
    public static boolean isChineseText(String text) {
        char[] chars = text.toCharArray();
        boolean isChinese = true;
        for (int i = 0; i < chars.length; i++) {
            if (!StringUtils2.isChineseChar(chars[i]) && chars[i] != '.') {
                isChinese = false;
                break;
            }
        }

        return isChinese;
    }

    /**
     * 判断是否为数字(非负整数或小数)
     *
     * @param str 字符串
     * @return 是否为数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断一段字符串是不是全部由数字组成
     */
    public static boolean isDigitsOnly(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取文件名称
     */
    public static String getFileName(String pathOrUrl) {
        String fileName = pathOrUrl.substring(
                pathOrUrl.lastIndexOf("/") + 1, pathOrUrl.length());

        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        return pathOrUrl;
    }

    //提取字符串中的括号文字
    public static ArrayList<String> extractParenthesized(String sourceStr) {
        ArrayList<String> parenthesized = new ArrayList<String>();
        Pattern pattern = Pattern.compile("(\\([^\\)]+\\))");
        Matcher matcher = pattern.matcher(sourceStr);

        while (matcher.find()) {
            parenthesized.add(matcher.group());
        }

        return parenthesized;
    }

    public static boolean isChineseChar(final char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || // CJK统一汉字
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || // CJK相容汉字
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || // CJK扩充汉字
                unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION ||  // 通用标点
                unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || // CJK符号和标点
                unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) { // 半角和全角
            return true;
        }
        return false;
    }

    public static InputFilter[] createNoSpaceFilter(){
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence sourceChar, int start, int end, Spanned spanned, int dstart, int dend) {
                if (TextUtils.equals(sourceChar, " ")) return "";
                return null;
            }
        };
        return filters;
    }


    public static int getIntExtra(Intent intent, String name, int defaultInt) {
        try {
            String str = intent.getStringExtra(name);
            if (TextUtils.isEmpty(str)) {
                return defaultInt;
            }
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultInt;
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultBoolean) {
        try {
            String str = intent.getStringExtra(name);
            if (TextUtils.isEmpty(str)) {
                return defaultBoolean;
            }
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultBoolean;
    }

    public static float getFloatExtra(Intent intent, String name, float defaultFloat) {
        try {
            String str = intent.getStringExtra(name);
            if (TextUtils.isEmpty(str)) {
                return defaultFloat;
            }
            return Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultFloat;
    }

    public static double getDoubleExtra(Intent intent, String name, double defaultDouble) {
        try {
            String str = intent.getStringExtra(name);
            if (TextUtils.isEmpty(str)) {
                return defaultDouble;
            }
            return Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultDouble;
    }

    public static String removeSubstrings(String targetString, String... substrings){
        if (substrings != null && substrings.length > 0){
            for (String substring : substrings){

                if (targetString.contains(substring)){
                    targetString = targetString.replace(substring, "");
                }

            }
        }

        return targetString;
    }

}
