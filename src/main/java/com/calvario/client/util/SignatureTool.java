/*
 * Returns the hash code of the first signing certificate of the PKGNAME package, read through the
 * package manager. Any exception, such as the package not being found, is printed and yields -1.
 */
package com.calvario.client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignatureTool {
    public static final String PKGNAME = "com.calvario.client";


    public static int getSignature(Context context){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(PKGNAME,
                    PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].hashCode();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  -1;
    }



}
