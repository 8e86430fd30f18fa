// Stand-in for the mPaaS Nebula provider types, which are not served: image loader provider.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.h5container.api.H5ResInputListen;

public interface H5ImageProvider {

    void loadImage(String imageUrl, H5ImageListener listener);

    void loadImageKeepSize(String imageUrl, H5ImageListener listener);

    void loadImageWithSize(String imageUrl, int width, int height, H5ImageListener listener);

    void getImageWithByte(String imageUrl, H5ResInputListen listener);
}
