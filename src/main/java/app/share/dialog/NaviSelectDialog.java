/*
 * Offers a bottom sheet of three external map apps and launches the chosen one with a route URI.
 * The constructor inflates the layout and caches every row, status view and cancel view. setRoute
 * or setDestination must be called afterwards: they store the endpoints and show or hide rows by
 * which apps MapUtils reports as installed. onClick checks the install state again, builds that
 * app's URI from the stored fields, and either starts it or shows a toast. The origin defaults to
 * the label in originName with coordinates 0, 0.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import app.util2.MapUtils;

import com.calvario.sdk.ui.R;
import com.calvario.sdk.util.AppUtil;

/**
 * 选择导航应用
 **/
public class NaviSelectDialog extends Dialog implements View.OnClickListener{

    public Context context;
    /**
     * 0 doubles as "no origin"; launchTencentNavi leaves out the from part when the latitude is 0.
     */
    public double originLatitude=0;
    public double originLongitude=0;

    /**
     * Default origin label; setRoute restores it whenever it is given an empty or null name.
     */
    public String originName="我的位置";
    public String destinationName;
    public double destLatitude;
    public double destLongitude;

    public TextView addressView;
    public TextView amapNaviView;
    public TextView baiduNaviView;
    public TextView txNaviView;

    public View cancelLayout;

    public View amapNaviLayout;
    public View baiduNaviLayout;
    public View txNaviLayout;

    public View amapStatusView;
    public View baiduStatusView;
    public View txStatusView;

    public NaviSelectDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        buildViews();
    }

    private void buildViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_navi_select, null);
        // Dialog.findViewById searches the content view, so it must be set before the lookups
        // below.
        setContentView(contentView);

        addressView = findViewById(R.id.dwd_navi_adress_view);

        amapNaviView = findViewById(R.id.dwd_amap_navi_view);
        txNaviView = findViewById(R.id.dwd_tx_navi_view);
        baiduNaviView = findViewById(R.id.dwd_baidu_navi_view);
        cancelLayout = findViewById(R.id.dwd_cancel_id_view);

        amapNaviLayout = findViewById(R.id.hd_amap_navi_layout);
        baiduNaviLayout = findViewById(R.id.dwd_baidu_navi_layout);
        txNaviLayout = findViewById(R.id.dwd_tx_navi_layout);

        amapStatusView = findViewById(R.id.dwd_amap_status_view);
        baiduStatusView = findViewById(R.id.dwd_baidu_status_view);
        txStatusView = findViewById(R.id.dwd_tx_status_view);

        amapNaviLayout.setOnClickListener(this);
        baiduNaviLayout.setOnClickListener(this);
        txNaviLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The toast needs a context; with none it is silently skipped.
     */
    private void showNotInstalledToast(){
        if(context==null){
            return;
        }
        Toast.makeText(context,"你的设备上尚未安装对应应用，请下载后再试",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        int id = v.getId();
        // The row is checked for installation at tap time, since the state may have changed since
        // setDestination.
        if(id == R.id.hd_amap_navi_layout){
            //高德地图
            boolean amapInstalled=MapUtils.isAmapInstalled(getContext());
            if(amapInstalled){
                try {
                    // Launch errors, such as no matching activity, are printed. The dialog is
                    // dismissed in every case, installed or not.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(buildGaodeRouteUri(originLatitude,originLongitude,originName,destLatitude,destLongitude,destinationName)));
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setPackage("com.autonavi.minimap");
                    getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                showNotInstalledToast();
            }
            dismiss();
        }else if(id == R.id.dwd_baidu_navi_layout){

            //百度地图
            boolean baiduInstalled=MapUtils.isBaiduMapInstalled(getContext());
            if(baiduInstalled){
                try {
                    // Both endpoints go through MapUtils.bd09ToGcj02 before the URI is built; each
                    // result is read as [latitude, longitude].
                    double[] fromLatLnt=MapUtils.bd09ToGcj02(originLatitude, originLongitude);
                    double[] toLatLnt=MapUtils.bd09ToGcj02(destLatitude,destLongitude);
                    // Unlike the other branches, this intent sets only the data URI, with no
                    // action or target package.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(buildBaiduRouteUri(originName,fromLatLnt[0],fromLatLnt[1],destinationName,toLatLnt[0],toLatLnt[1])));
                    getContext().startActivity(intent);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                showNotInstalledToast();
            }
            dismiss();
        }else if(id == R.id.dwd_tx_navi_layout){

            //腾讯地图
            boolean tencentMapInstalled=MapUtils.isTencentMapInstalled(getContext());
            if(tencentMapInstalled){
                launchTencentNavi(getContext(),originLatitude,originLongitude,originName,destLatitude,destLongitude,destinationName);
            }else{
                showNotInstalledToast();
            }

        }else if(id == R.id.dwd_cancel_id_view){
            dismiss();
        }
    }

    /**
     * Arguments come in this order: destination name, destination coordinates, origin coordinates,
     * origin name. The destination step then runs through setDestination, which also refreshes the
     * row visibility.
     */
    public void setRoute(String toAddress, double toLatitude, double toLongitude, double fromLatitude, double fromLongitude, String fromAddress){
        this.originLatitude = fromLatitude;
        this.originLongitude = fromLongitude;
        this.originName = fromAddress;
        if(TextUtils.isEmpty(originName)){
            this.originName ="我的位置";
        }
        setDestination(toAddress,toLatitude,toLongitude);

    }

    /**
     * Needs the views cached by the constructor, and is the only place row visibility is set.
     */
    public void setDestination(String address, double latitude, double longitude){
        this.destinationName =address;

        this.destLatitude = latitude;
        this.destLongitude = longitude;


        //判断手机是否安装几个app
        boolean amapInstalled=MapUtils.isAmapInstalled(getContext());
        boolean baiduInstalled=MapUtils.isBaiduMapInstalled(getContext());
        boolean txInstalled=MapUtils.isTencentMapInstalled(getContext());

        // Rows are filtered only when some, but not all, apps are installed. For example, with
        // only amap installed just the amap row shows; with none or all three installed, all rows
        // show.
        if((amapInstalled&&baiduInstalled&&txInstalled)||(!amapInstalled&&!baiduInstalled&&!txInstalled)){
            amapNaviLayout.setVisibility(View.VISIBLE);
            baiduNaviLayout.setVisibility(View.VISIBLE);
            txNaviLayout.setVisibility(View.VISIBLE);
        }else{
            amapNaviLayout.setVisibility(amapInstalled?View.VISIBLE:View.GONE);
            baiduNaviLayout.setVisibility(baiduInstalled?View.VISIBLE:View.GONE);
            txNaviLayout.setVisibility(txInstalled?View.VISIBLE:View.GONE);
        }

        // Each status view marks an app that is missing; with none installed, all three rows show
        // with their markers.
        amapStatusView.setVisibility(amapInstalled?View.GONE:View.VISIBLE);
        baiduStatusView.setVisibility(baiduInstalled?View.GONE:View.VISIBLE);
        txStatusView.setVisibility(txInstalled?View.GONE:View.VISIBLE);

    }
    /**
     * 启动腾讯地图
     */
    private void launchTencentNavi(Context context, double fromLatitude,double fromLongitude,String fromName,double toLatitude,double toLongitude,String toName) {
        // Names are URI-encoded; coordinates are appended exactly as given.
        StringBuilder locationProtocol = new StringBuilder();
        // The referer value is fixed; the drive mode and policy=0 are set in the same prefix.
        locationProtocol.append("qqmap://map/routeplan?type=drive&policy=0&referer=");
        locationProtocol.append("sampleapp");
        // With fromLatitude 0 the URI goes straight from the referer to &to=, giving no from name
        // or coordinates.
        if(fromLatitude!=0){
            locationProtocol.append("&from=");
            locationProtocol.append(Uri.encode(fromName));
            locationProtocol.append("&fromcoord=");
            // String.valueOf uses Double.toString, so 39.9 stays "39.9" but a value like 0.0001
            // becomes "1.0E-4".
            locationProtocol.append(String.valueOf(fromLatitude));
            locationProtocol.append(",");
            locationProtocol.append(String.valueOf(fromLongitude));
        }
        locationProtocol.append("&to=");
        locationProtocol.append(Uri.encode(toName));
        locationProtocol.append("&tocoord=");
        locationProtocol.append(String.valueOf(toLatitude));
        locationProtocol.append(",");
        locationProtocol.append(String.valueOf(toLongitude));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse( locationProtocol.toString()));
        context.startActivity(intent);
    }


    /**
     * 构造高德导航 URL
     * @return  高德地图导航 URL
     */
    private String buildGaodeNaviUri(Context appname, double lat, double lon) {
        // %f gives six decimals in Locale.US; for example, 39.9088 becomes 39.908800.
        return String.format(Locale.US,
                "androidamap://openFeature?featureName=OnFootNavi&" +
                        "sourceApplication=%s&" +
                        "lat=%f&" +
                        "lon=%f&" +
                        "dev=0",
                AppUtil.getAppName(appname), lat, lon);
    }


    /**
     * 构造高德驾车规划 URL
     * @return      高德地图驾车规划URL
     */
    private String buildGaodeRouteUri(double curLat, double curLon, String curName, double destLat, double destLon, String destName) {
        // Coordinates use %f, giving six decimals; names go through Uri.encode, so "My place"
        // becomes "My%20place".
        return String.format(Locale.US,
                "amapuri://route/plan/?sid=BGVIS1&slat=%f&slon=%f&sname=%s&did=BGVIS2&dlat=%f&dlon=%f&dname=%s&dev=0&sourceapplication=example-client-android",
                curLat, curLon, Uri.encode(curName), destLat, destLon, Uri.encode(destName));
    }

    /**
     * 构造百度地图的骑车导航URL
     * @return 百度地图的骑车导航URL
     */
    private String buildBaiduBikeUri(double curLat, double curLon, double destLat, double destLon) {
        // Carries coordinates only, with no names, each as latitude,longitude. For example, 31.2,
        // 121.5 becomes origin=31.200000,121.500000.
        return String.format(Locale.US,
                "baidumap://map/bikenavi?origin=%f,%f&destination=%f,%f",
                curLat, curLon, destLat, destLon);
    }

    /**
     * 构造百度地图的骑车规划URL
     * @return 百度地图的骑车规划URL
     */
    private String buildBaiduRouteUri(String curName, double curLat, double curLon, String destName, double destLat, double destLon) {
        // The format uses Locale.US, so the decimal separator of latitude and longitude does not
        // depend on device settings.
        return String.format(Locale.US,
                "baidumap://map/direction?origin=name:%s|latlng:%f,%f&destination=name:%s|latlng:%f,%f&mode=riding&sy=0&index=0&target=1",
                Uri.encode(curName), curLat, curLon, Uri.encode(destName), destLat, destLon);
    }
}
