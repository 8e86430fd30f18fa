/*
 * Answers Nebula's image requests by writing the requested URL to the error log. None of the four
 * methods loads image data or calls its listener, so callers get no image back.
 */
package com.calvario.client.nebula;

import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.h5container.api.H5ResInputListen;
import com.alipay.mobile.nebula.provider.H5ImageProvider;
import com.calvario.sdk.env.HDLog;

public class H5ImageProviderImpl implements H5ImageProvider {
    @Override
    public void loadImage(String imageUrl, H5ImageListener imageListener) {
        // Each log line names its own method, so the log shows which kind of image request
        // arrived.
        HDLog.e("H5ImageProviderImpl loadImage:" + imageUrl);
    }

    @Override
    public void loadImageKeepSize(String imageUrl, H5ImageListener imageListener) {
        HDLog.e("H5ImageProviderImpl loadImageKeepSize:" + imageUrl);
    }

    @Override
    public void loadImageWithSize(String imageUrl, int width, int height, H5ImageListener imageListener) {
        HDLog.e("H5ImageProviderImpl loadImageWithSize:" + imageUrl);
    }

    @Override
    public void getImageWithByte(String imageUrl, H5ResInputListen h5ResInputListen) {
        HDLog.e("H5ImageProviderImpl getImageWithByte:" + imageUrl);
    }
}
