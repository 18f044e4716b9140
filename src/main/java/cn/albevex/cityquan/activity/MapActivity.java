/*
 * Shows a map screen for a location passed in through the intent. start launches MapActivity_ with
 * the location stored under the "address" extra. Once views are bound, initView sets the title,
 * disables swipe-anywhere and reads the stored coordinate pair, falling back to defaults. It also
 * builds a marker info view when a location is present. navigate offers the installed map apps or
 * opens a web map.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.PrivatePrefs;

import cn.albevex.cityquan.bean.LocationBean;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.AppInitializer;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;

import com.lorvotia.activity.R;

import config.ApiPaths;

public class MapActivity extends SwipeActivity {
    TextView titleView;
    LocationBean location;
    private double latitude;
    private double longitude;

    /**
     * The app is initialised before launching, and the extra key "address" must match the key
     * MapActivity_ reads back.
     */
    public static void start(Activity activity, LocationBean location) {
        AppInitializer.initOnce(activity.getApplication());
        Intent intent = new Intent(activity, MapActivity_.class);
        intent.putExtra("address", location);
        activity.startActivity(intent);
    }


    /**
     * Builds a view showing the marker's name; inflating with a null parent leaves the root
     * without layout params, hence the explicit wrap_content ones.
     */
    private void showMarkerInfo(LocationBean marker, int location) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("lacation", marker);

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewInfo = inflater.inflate(R.layout.view_marker_info, null);
        ((TextView) viewInfo.findViewById(R.id.tv_name)).setText(marker.getName());

        viewInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void back() {
        finish();
    }

    /**
     * Logs an event first, then checks two map apps by package name; the dialog gets a cancel
     * button plus one button per installed app, positive for the first package and negative for
     * the second.
     */
    public void navigate() {
        EventTracker.logEvent(this, "sunye_item_jrdt_dh");
        boolean baidu = AndroidUtils.isAppInstalled(this, "com.baidu.BaiduMap");
        boolean gaode = AndroidUtils.isAppInstalled(this, "com.autonavi.minimap");

        if (!baidu && !gaode) {
            // With neither app installed, the web map opens through ACTION_VIEW; if nothing can
            // handle the URL, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.amap.com/"));
            startActivity(intent);
        } else {
            PopupButtonsDialog dialog = new PopupButtonsDialog(this);
            dialog.setCancelButton("返回");

            if (baidu) {
                dialog.setPositiveButton("百度地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            if (gaode) {
                dialog.setNegativeButton("高德地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            dialog.show();
        }
    }


    void initView() {
        titleView.setText("查看地图");
        swipeAnyWhere = false;
        String latlng = PrivatePrefs.getInstance(this).getString("check_my_location_key");
        // The stored value is "longitude,latitude" (as the sale list and detail read it), so
        // "121.5,31.2" gives longitude 121.5 and latitude 31.2. A value without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        if (!StringUtils.isEmptyText(latlng)) {
            String[] str = latlng.split(",");
            longitude = Double.parseDouble(str[0]);
            latitude = Double.parseDouble(str[1]);
        } else {
            // The fallback constants go through the same parsing, so they must be numeric text.
            latitude = Double.parseDouble(ApiPaths.DEFAULT_LATITUDE);
            longitude = Double.parseDouble(ApiPaths.DEFAULT_LONGITUDE);
        }

        // location is null when the launching intent carried no "address" extra, and then no
        // marker view is built.
        if (location != null) {
            showMarkerInfo(location, 1);
        }
    }


}
