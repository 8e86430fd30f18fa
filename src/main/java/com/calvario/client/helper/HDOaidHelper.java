/*
 * Gets device advertising identifiers through MdidSdkHelper and passes them to an AppIdsUpdater.
 * getDeviceIds starts the SDK with this object as its listener, and the SDK later calls OnSupport,
 * which reads the OAID, VAID and AAID and forwards them.
 */
package com.calvario.client.helper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class HDOaidHelper implements IIdentifierListener {

    public AppIdsUpdater _listener;

    public HDOaidHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(String oaid, String vaid, String aaid);
    }

    /**
     * Only starts the request. The ids arrive later through OnSupport.
     */
    public void getDeviceIds(Context cxt) {
            long start = System.currentTimeMillis();
            int errCode = CallFromReflect(cxt);
            long duration = System.currentTimeMillis() - start;

    }
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * A null supplier means no callback is made. isSupport is not checked, so ids are forwarded
     * whenever a supplier exists.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        if (_listener != null) {
            _listener.onIdsAvalid(oaid,vaid,aaid);
        }
    }
}
