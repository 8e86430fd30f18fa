// Stand-in for the mPaaS Nebula container screen (H5Activity), which is not served: shows one H5
// page built from the intent extras ("url", ...) as its whole content.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(getIntent().getExtras());
        H5Service h5Service = H5Utils.findServiceByInterface(H5Service.class.getName());
        h5Service.createPageAsync(this, bundle, new H5PageReadyListener() {
            @Override
            public void getH5Page(H5Page page) {
                setContentView(page.getContentView());
            }
        });
    }
}
