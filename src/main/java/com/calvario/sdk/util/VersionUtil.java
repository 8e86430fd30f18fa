/*
 * Compares dotted numeric version strings segment by segment and returns -1, 0 or 1. comparison
 * walks the strings with getValue, which parses one segment at a time. comparisonVersion splits on
 * dots first and catches parse errors.
 */
package com.calvario.sdk.util;

import android.text.TextUtils;

public class VersionUtil {
    /**
     * Parses the chars from index i up to the next '.' or the end and returns {value, stop index},
     * so getValue("1.10.2", 2) gives {10, 4}. An empty or non-numeric segment makes parseInt throw
     * NumberFormatException.
     */
    public static int[] getValue(String version, int i) {
        int[] r = new int[2];
        StringBuilder sb = new StringBuilder();

        //Read digits until a '.' or the end of the string
        while (i < version.length() && version.charAt(i) != '.') {
            sb.append(version.charAt(i));
            i ++;
        }
        r[0] = Integer.parseInt(sb.toString());
        r[1] = i;
        return r;
    }

    /**
     * version1 < version2 return -1
     * version1 = version2 return 0
     * version1 > version2 return 1
     */
    public static int comparison(String version1, String version2) {
        if (null == version1 || version1.length() == 0 || version2 == null || version2.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int index1 = 0;
        int index2 = 0;
        while (index1 < version1.length() && index2 < version2.length()) {
            int[] ints1 = getValue(version1, index1);
            int[] ints2 = getValue(version2, index2);
            if (ints1[0] < ints2[0]) {
                return -1;
            } else if (ints1[0] > ints2[0]) {
                return 1;
            } else {
                // Stepping past the dot puts both indexes on the next segment. At the last segment
                // the stop index is the length, so the index becomes length + 1 and the loop ends.
                index1 = ints1[1] + 1;
                index2 = ints2[1] + 1;
            }
        }

        if (index1 >= version1.length() && index2 >= version2.length()) {
            return 0;
        }

        // One string still has segments, and it counts as larger even if those segments are zeros:
        // "1.0" against "1" gives 1.
        if (index1 < version1.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * version1 < version2 return -1
     * version1 = version2 return 0
     * version1 > version2 return 1
     */
    public static int comparisonVersion(String versionName1, String versionName2){
        if(!TextUtils.isEmpty(versionName1) && !TextUtils.isEmpty(versionName2)){
            try{
                String[] version1Array = versionName1.split("\\.");
                String[] version2Array = versionName2.split("\\.");
                int version1Length = version1Array.length;
                int version2Length = version2Array.length;
                int minLength;
                if(version1Length > version2Length){
                    minLength = version2Length;
                }else{
                    minLength = version1Length;
                }
                // Segments are compared up to the shorter length, and when all of them match the
                // longer array wins, so "1.2.0" against "1.2" gives 1. Segments compare as ints,
                // so "1.10" against "1.9" gives 1.
                for(int i = 0;i < minLength;++i){
                    int value1 = Integer.valueOf(version1Array[i]);
                    int value2 = Integer.valueOf(version2Array[i]);
                    if(value1 == value2){
                        if(i == minLength - 1){
                            if (version1Length > version2Length) {
                                return 1;
                            } else if (version1Length < version2Length) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }else{
                            continue;
                        }
                    }else{
                        if(value1 > value2){
                            return 1;
                        }else{
                            return -1;
                        }
                    }
                }

            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        // Reached for null or empty input, for a non-numeric segment, or for inputs that split to
        // no segments such as "..."; all of these return 0.
        return 0;
    }
}
