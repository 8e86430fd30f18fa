package com.calvario.sdk.util;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /*
     * 返回若干个（）字符串中间的内容
     */
    public static ArrayList<String> changeMsg(String urlString) {
        ArrayList<String> datas = new ArrayList<>();
        String regex = "(\\([^\\)]+\\))";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(urlString);
        while (m.find()) {
            datas.add(m.group());
        }
        return datas;
    }

    /*
     * 保留小数点后一位
     */
    public static String dealStr(String str) {
        int strindex = str.lastIndexOf(".");
        if (strindex > -1) {
            String str1 = str.substring(strindex + 1, Math.min(strindex + 2, str.length()));
            str = str.split("\\.")[0]+"."+str1;
        }
        return str;
    }


    /**
     * 判断字符是否邮箱
     */
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }


    /**
     * 判断字符串是否全是数字
     */
    public static boolean isNumber(String str) {
        return str.matches("\\d+(\\.\\d+)?");
    }

    /**
     * 判断字符串是否全是数字
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 对比两个字符串是否相等，忽略大小写
     */
    public static boolean isEqualCase(String str1, String str2) {
        if (null == str1 || null == str2) {
            return false;
        }

        return (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) ||
                str1.toLowerCase() == str2.toLowerCase() ||
                str1.toLowerCase().equals(str2.toLowerCase());
    }

    /**
     * 返回最后一个“/”之后的部分，为空时返回原字符串
     */
    public static String splitString(String str) {
        String lastStr = str.substring(str.lastIndexOf("/") + 1, str.length());
        if (!TextUtils.isEmpty(lastStr)) {
            return lastStr;
        } else {
            return str;
        }
    }

    /**
     * 判断一个字符是否是中文字符
     *
     * @param c 需要判定的字符
     * @return boolean true表示 中文字符
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) ||
                (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) ||
                (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) ||
                (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) ||
                (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) ||
                (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS));
    }

    /**
     * 机构法人姓名中逻辑上只会有汉字或者“.”
     *
     * @param name 法人姓名
     * @return boolean true表示纯汉字
     */
    public static boolean isNameChinese(String name) {
        boolean isChinese = true;
        char[] ch = name.toCharArray();
        for (int k = 0; k < ch.length; k++) {
            if (!(isChinese(ch[k]) || ch[k] == '.')) {
                isChinese = false;
                return isChinese;
            }
        }
        return isChinese;
    }

    /**
     * 判断是否有表情
     */
    public static boolean containsEmoji(String source) {
        Pattern emoji = Pattern.compile("[^\\u0000-\\uFFFF]");
        Matcher emojiMatcher = emoji.matcher(source);
        return emojiMatcher.find();
    }

    /**
     * 去掉最后一个“/”及其之后的部分
     */
    public static String getFilePathSplit(String path) {
        if (path.indexOf("/") > -1) {
            int pathIndex = path.lastIndexOf("/");
            String fileInfo = path.substring(0, pathIndex);
            return fileInfo;
        }
        return path;
    }

    public static int getIntentInt(Intent intent, String key, int defaultvalue) {
        try {
            String strValue = intent.getStringExtra(key);
            if (TextUtils.isEmpty(strValue))
                return defaultvalue;
            return Integer.parseInt(strValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultvalue;
        }
    }

    public static boolean getIntentBool(Intent intent, String key, boolean defaultvalue) {
        try {
            String strValue = intent.getStringExtra(key);
            if (TextUtils.isEmpty(strValue))
                return defaultvalue;
            return Boolean.parseBoolean(strValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultvalue;
        }
    }

    public static double getIntentDouble(Intent intent, String key, double defaultvalue) {
        try {
            String strValue = intent.getStringExtra(key);
            if (TextUtils.isEmpty(strValue))
                return defaultvalue;
            return Double.parseDouble(strValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultvalue;
        }
    }

    public static float getIntentFloat(Intent intent, String key, float defaultvalue) {
        try {
            String strValue = intent.getStringExtra(key);
            if (TextUtils.isEmpty(strValue))
                return defaultvalue;
            return Float.parseFloat(strValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultvalue;
        }
    }

    public static InputFilter[] getSpaceFilter() {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                return (TextUtils.equals(charSequence, " ") ? "" : null);
            }
        }};
    }

    //过滤一些关键字
    public static String filterWord(String str, String... filterContents) {
        if (filterContents != null && filterContents.length > 0) {
            for (String filterContent : filterContents) {
                if (str.contains(filterContent)) {
                    str = str.replace(filterContent, "");
                }
            }
        }
        return str;
    }

    //隐藏手机中间四位
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return "";
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    //隐藏身份证中间10位
    public static String hideIdNumber(String idNumber){
        return idNumber.substring(0,4)+"**********"+idNumber.substring(14);
    }

    //判断是否是身份证
    public static boolean isIdCard(String number) {
        String pattern = "\\d{17}[0-9Xx]";
        Pattern r = Pattern.compile(pattern);
        Matcher matcher = r.matcher(number);
        return matcher.matches();
    }

}
