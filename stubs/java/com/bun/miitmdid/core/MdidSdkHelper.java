// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the real identifiers come from
// the phone maker's system service. Here each identifier is a random UUID made once per process, so
// every caller in one run sees the same values.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public String getOAID() {
            return OAID;
        }

        @Override
        public String getVAID() {
            return VAID;
        }

        @Override
        public String getAAID() {
            return AAID;
        }
    };

    /**
     * Answers the listener at once and returns 0 (success).
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(true, SUPPLIER);
        }
        return 0;
    }
}
