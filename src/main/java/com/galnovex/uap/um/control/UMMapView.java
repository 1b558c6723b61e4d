/*
 * A map control that hosts a Gaode (AMap) 2D map view inside a LinearLayout and is driven by
 * string properties. setProperty either handles a name locally or forwards it to the shared
 * ThirdControl. Local names move the map by coordinates or by address, draw track polylines, place
 * nearby markers and request location updates. Coordinate changes land in mPoint and start an
 * asynchronous reverse-geocode through mkSearch, whose listener receives the result. Each location
 * fix in onLocationChanged(AMapLocation) overwrites mPoint and geocodes again. Markers created by
 * addMarker are kept in mMarkers by id, so onMarkerClick can find their JSON and run the script
 * named by its "onclick" entry.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMMapViewBinder;
import com.galnovex.uap.um.control.gaodemapview.GaodeInnerMapView;
import com.galnovex.uap.um.control.mapview.AMapGeocodeSearchListener;
import com.galnovex.uap.um.control.mapview.MarkerInfo;
import com.galnovex.uap.um.core.IActivityEvents;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UMMapView extends LinearLayout implements UMControl,
        AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        IActivityEvents, LocationSource, AMapLocationListener, IBindingAble {
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    private static final String AUTO = "auto";
    private static final String ACCURACY = "accuracy";

    private static final String IS_SINGLE = "single";
    private static final String KEYWORD = "keyword";
    private static final String POSITION = "position";
    private static final String POSX = "posx";
    private static final String POSY = "posy";
    private static final String LOCATION = "location";
    private static final String SPEED = "speed";
    private static final String PROVIDER = "provider";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";

    private static final String ON_CLICK = "onclick";
    private static final String ON_MAP_CLICK = "onmapclick";

    private static final String AROUND_POSITION = "aroundpoi";
    private static final String MARKER_ON_CLICK_PARAM_NAME = "marker";

    ThirdControl mControl = new ThirdControl(this);
    private GaodeInnerMapView mMapView = null;
    private LocationManagerProxy mLocationManagerProxy = null;
    private String mapClickJs;
    /**
     * The -123456 start values are below -1, so gotoByPosition skips geocoding until both
     * coordinates are set; for example, setting posx to 39.9 alone leaves the longitude at -123456
     * and sends no query.
     */
    private LatLonPoint mPoint = new LatLonPoint(-123456, -123456);
    private AMapLocation mLocation = null;
    private GeocodeSearch mkSearch = null;
    private GeocodeSearch geocoderSearch = null;
    private MyLocationStyle myLocationStyle;
    /**
     * Zoom level tracked by onLocationChanged; it starts at 17 and follows the camera once the
     * first-match condition there has been met.
     */
    private float ratio = 17;
    String keyword = "";
    boolean haskey = false;
    PoiSearch.Query mQuery = null;
    private int trackColor = Color.RED;
    private int trackwidth = 5;
    private Marker main = null;
    private String city = "";
    private String addr = "";

    public PoiSearch.Query getPoiSearchQuery() {
        return mQuery;
    }

    /**
     * When true, location is requested with an interval of -1, which asks for a single fix; when
     * false, updates repeat every 3000 ms. It is read each time a request is made.
     */
    private boolean isSingle = true;

    String actionid = "";
    String userid = "";

    public UMMapView(Context ctx) {
        this(ctx, null);
    }

    public UMMapView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView(ctx);
    }

    /**
     * onCreate(null) must run before the AMap is used. This view registers itself for map and
     * marker clicks, and -1, -1 makes the map fill the layout in both directions.
     */
    private void initView(Context ctx) {
        mMapView = new GaodeInnerMapView(ctx);
        mMapView.onCreate(null);
        mMapView.setFocusable(true);
        mMapView.setClickable(true);
        mMapView.getAmap().setOnMapClickListener(this);
        mMapView.getAmap().setOnMarkerClickListener(this);
        addView(mMapView, -1, -1);
        mkSearch = new GeocodeSearch(ctx);
        mkSearch.setOnGeocodeSearchListener(new AMapGeocodeSearchListener(ctx,
                this, mMapView));
        mLocationManagerProxy = LocationManagerProxy.getInstance(ctx);
        // The style is only configured by the "location-img" property.
        myLocationStyle = new MyLocationStyle();
        // 隐藏定位按钮
        mMapView.getAmap().getUiSettings().setMyLocationButtonEnabled(false);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Created lazily on first call with a hue-0 default icon centred on its point; it never goes
     * into mMarkers, so clicking it is not intercepted.
     */
    public Marker getMainMarker() {
        if (main == null) {
            main = mMapView
                    .getAmap()
                    .addMarker(
                            new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory
                                            .defaultMarker(0F)));
        }
        return main;
    }

    @Override
    public void init() {
        mControl.init();
    }

    @Override
    public void setup() {
        mControl.setup();
    }

    /**
     * 请求定位数据
     */
    public void getLocation() {
        try {
            // Arguments are the "lbs" provider, the interval chosen by isSingle, a 10-unit minimum
            // distance, and this view as the listener; failures are shown as a short toast instead
            // of being thrown.
            mLocationManagerProxy.requestLocationData(
                    "lbs", this.isSingle ? -1
                            : 3000, 10, this);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Error - " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        // Once null, activate skips its location request.
        mLocationManagerProxy = null;
    }

    public void setProperty(String name, String value) {
        // "auto" starts location whatever the value is.
        if (name.equalsIgnoreCase(AUTO)) {
            getLocation();
            return;
        }
        if (name.equalsIgnoreCase(IS_SINGLE)) {
            // Only a case-insensitive "false" clears single mode; any other value sets it.
            this.isSingle = !value.equalsIgnoreCase("false");
            return;
        } else if (name.equalsIgnoreCase(POSITION)) {
            try {
                JSONObject pos = new JSONObject(value);
                // Either form is accepted: x is stored as latitude and y as longitude; otherwise
                // the latitude and longitude keys are read.
                if (pos.has("x") || pos.has("y")) {
                    mPoint.setLatitude(pos.optDouble("x"));
                    mPoint.setLongitude(pos.optDouble("y"));
                } else {
                    mPoint.setLatitude(pos.optDouble(LATITUDE));
                    mPoint.setLongitude(pos.optDouble(LONGITUDE));
                }
                gotoByPosition();
            } catch (Exception e) {
            }
        }
        // A "position" call also reaches this chain; it matches nothing until the final else, so
        // the same value is forwarded to mControl as well.
        if (name.equalsIgnoreCase(POSX)) {
            try {
                mPoint.setLatitude(Double.parseDouble(value));
                gotoByPosition();
            } catch (Exception e) {
            }
        } else if (name.equalsIgnoreCase(POSY)) {
            try {
                mPoint.setLongitude(Double.parseDouble(value));
                gotoByPosition();
            } catch (Exception e) {
            }
        } else if (name.equalsIgnoreCase(ADDRESS)) {
            // The address is only stored here, and the query runs when city is set, so address
            // must be set before city.
            this.addr = value;
        } else if (name.equalsIgnoreCase(CITY)) {
            this.city = value;
            if (!city.equalsIgnoreCase("")&&!addr.equalsIgnoreCase("")) {
                gotoByAddressAndCity(addr, city);
            } 
        } else {
            // After a keyword is stored and location requested, the name still passes through the
            // checks below and ends up forwarded to mControl.
            if (name.equalsIgnoreCase(KEYWORD)) {
                keyword = new String(value);
                getLocation();
            }

            if (name.equalsIgnoreCase(AROUND_POSITION)) {
                setNearbyData(value);
            } else if (name.equalsIgnoreCase("location-img")) {
                mMapView.setLocationImg(value);
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                        .fromResource(BitmapUtil.getImageResourceIDByImageFileName(
                                getContext(), value)));
            } else if (name.equalsIgnoreCase("around-img")) {
                mMapView.setAroundImg(value);
            } else if (name.equalsIgnoreCase("clicklocation-img")) {
                mMapView.setClickLocationImg(value);
            } else if (name.equalsIgnoreCase("track")) {
                setTrack(value);
            } else if (name.equalsIgnoreCase("trackcolor")) {
                // Color and width apply only to tracks drawn later, so set them before "track". A
                // malformed colour or width makes the parse throw here uncaught.
                this.trackColor = Color.parseColor(value);
            } else if (name.equalsIgnoreCase("trackwidth")) {
                this.trackwidth = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("mapaction")) {
                this.mapClickJs = value;
            } else {
                mControl.setProperty(name, value);
            }
        }
    }

    /**
     * 地址地址和城市进行搜索
     * 
     * @param address
     *            地址
     * @param city
     *            城市
     */
    public void gotoByAddressAndCity(String address, String city) {
        // Both texts must be non-empty. The result arrives asynchronously at the geocode listener
        // attached in initView.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (TextUtils.isEmpty(city)) {
            return;
        }

        // 异步查询
        GeocodeQuery query = new GeocodeQuery(address, city);
        mkSearch.getFromLocationNameAsyn(query);
    }

    private void gotoByPosition() {
        if (mPoint.getLatitude() < -1 || mPoint.getLongitude() < -1) {
            return;
        }

        // Reverse-geocodes mPoint within a 200-unit radius using the AMap coordinate type; the
        // answer goes to the same listener as address searches.
        RegeocodeQuery query = new RegeocodeQuery(mPoint, 200,
                GeocodeSearch.AMAP);
        mkSearch.getFromLocationAsyn(query);
    }

    public void setProperty(UMAttributeSet params) {
        // "single" is removed from the set and applied first, so the rest of the parameters go to
        // mControl without it.
        if (params.containsKey(IS_SINGLE)) {
            setProperty(IS_SINGLE, params.pop(IS_SINGLE));
        }
        mControl.setProperty(params);
    }

    /**
     * 解析轨迹信息
     * 
     * @param value
     */
    public void setTrack(String value) {
        try {
            // The array holds at most 100 points; longer input draws nothing.
            com.amap.api.maps2d.model.LatLng[] pt = new com.amap.api.maps2d.model.LatLng[100];
            JSONArray jsonArray = new JSONArray(value);
            // 判断一下,如果轨迹点大小大于100则，显示不了
            if (jsonArray.length() <= 100) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = (JSONObject) jsonArray.get(i);
                    // Coordinates are read as strings and parsed. Only JSONException is caught, so
                    // a non-numeric value throws out of this method.
                    String latitude = temp.getString(LATITUDE);
                    String longitude = temp.getString(LONGITUDE);
                    pt[i] = new com.amap.api.maps2d.model.LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longitude));
                }
                // Each consecutive pair becomes its own polyline, so n points give n-1 segments:
                // three points draw two. Fewer than two points draw nothing. Earlier tracks are
                // not removed.
                for (int i = 0; i < jsonArray.length() - 1; i++) {
                    mMapView.getAmap()
                            .addPolyline(
                                    new PolylineOptions().add(
                                            new com.amap.api.maps2d.model.LatLng[] { pt[i],
                                                    pt[i + 1] }).color(
                                            this.trackColor).width(
                                            this.trackwidth));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setNearbyData(String value) {
        try {
            // Markers are cleared only after the array parses, so invalid JSON leaves the current
            // markers in place. Entries that are not objects are skipped.
            JSONArray jsonArray = new JSONArray(value);
            this.clearMarker();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.optJSONObject(i);
                if (temp != null) {
                    this.addMarker(temp);
                }
            }
        } catch (JSONException e) {
        }
    }

    public Marker addMarker(JSONObject markerInfo) {
        com.amap.api.maps2d.model.LatLng position = new com.amap.api.maps2d.model.LatLng(
                markerInfo.optDouble(LATITUDE),
                markerInfo.optDouble(LONGITUDE));
        // The icon comes from the entry's "icon" name, falling back to the inner view's around
        // image.
        int res = BitmapUtil.getImageResourceIDByImageFileName(getContext(),
                markerInfo.optString("icon", mMapView.getAroundImg()));

        MarkerOptions makerOp = new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(res));

        Marker item = mMapView.getAmap().addMarker(makerOp);

        item.setVisible(true);
        item.setPosition(position);

        // The whole JSON entry is kept with the marker so onMarkerClick can later read its
        // "onclick" script and pass every field to it.
        mMarkers.put(item.getId(), new MarkerInfo(item, markerInfo));
        return item;
    }

    public String getProperty(String name) {
        String s = "";
        // Before any fix, mLocation is null, so the speed lookup throws and the catch drops it;
        // the result then holds only latitude and longitude, or the -123456 start values if no
        // position was ever set.
        if (name.equalsIgnoreCase(LOCATION)) {
            JSONObject location = new JSONObject();
            try {
                location.put(LATITUDE, mPoint.getLatitude());
                location.put(LONGITUDE, mPoint.getLongitude());
                location.put(SPEED, mLocation.getSpeed());
                location.put(PROVIDER, mLocation.getProvider());
                location.put(ACCURACY, mLocation.getAccuracy());
            } catch (Exception e) {
            }
            s = location.toString();
        } else if (name.equalsIgnoreCase(POSX.toUpperCase())) {
            s += mPoint.getLatitude();
        } else if (name.equalsIgnoreCase(POSY.toUpperCase())) {
            s += mPoint.getLongitude();
        } else {
            s = mControl.getProperty(name);
        }
        return s;
    }

    public void setEvent(String eventName, OnEventListener l) {
        mControl.setEvent(eventName, l);
    }

    private HashMap<String, MarkerInfo> mMarkers = new HashMap<String, MarkerInfo>();

    public static LatLonPoint convertToLatLonPoint(
            com.amap.api.maps2d.model.LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static com.amap.api.maps2d.model.LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new com.amap.api.maps2d.model.LatLng(latLonPoint.getLatitude(), latLonPoint
                .getLongitude());
    }

    /**
     * Builds options only and adds nothing to the map. An empty image name gives the default icon;
     * the marker is draggable and anchored at its centre.
     */
    public MarkerOptions getMarkerFromPosition(
            com.amap.api.maps2d.model.LatLng point, String image, String snippet) {
        BitmapDescriptor bitmap;
        if (TextUtils.isEmpty(image)) {
            bitmap = BitmapDescriptorFactory.defaultMarker();
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(BitmapUtil
                    .getImageResourceIDByImageFileName(getContext(), image));
        }

        MarkerOptions rs = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(point)
                .snippet(snippet).draggable(true).icon(bitmap);
        return rs;
    }

    public com.amap.api.maps2d.model.LatLng getCurrentPoint() {
        return UMMapView.convertToLatLng(mPoint);
    }

    /**
     * Removes each tracked marker from the map, then empties the table. The main marker is
     * untracked and stays.
     */
    public void clearMarker() {
        Set<String> ids = mMarkers.keySet();
        for (String key : ids) {
            this.removeMarker(mMarkers.get(key).getMarkerObject());
        }
        mMarkers.clear();
    }

    public void removeMarker(Marker marker) {
        marker.remove();
        // The map is redrawn after every single removal.
        mMapView.getAmap().invalidate();
    }

    /**
     * Marker被点击回调
     */
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map handle the click itself; returning true consumes it.
        MarkerInfo mInfo = mMarkers.get(marker.getId());
        // 非周边标注（如主标注）没有附加信息，不拦截事件
        if (mInfo == null) {
            return false;
        }

        // 查找点击回调事件
        String method = mInfo.getInfo(ON_CLICK);
        // 未设置回调，不拦截事件
        if (TextUtils.isEmpty(method)) {
            return false;
        } else {
            preformMarkerClick(method, mInfo.getInfo());
            return true;
        }
    }

    private void preformMarkerClick(String method, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        // The view's context must be a UMActivity for this cast to succeed.
        UMActivity ctx = (UMActivity) getContext();
        // The method name "test" only shows the marker's JSON in a toast. Any other name is run
        // with each JSON field copied into the event args as a string.
        if (!method.equals("test")) {
            // 设置回调参数
            UMEventArgs args = new UMEventArgs(ctx);
            Iterator<String> it = params.keys();
            String key;
            String value;
            while (it.hasNext()) {
                key = it.next();
                value = null;
                try {
                    value = params.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                args.put(key, value);
            }
            ctx.run(method, args);
        } else {
            Toast.makeText(ctx, "marker - " + params.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the map's listener and starts a request built the same way as getLocation.
        mListener = listener;
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.requestLocationData(
                    "lbs", this.isSingle ? -1
                            : 3000, 10, this);
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onStart() {


    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // The inner map is destroyed first, then location updates are removed and the proxy
        // released.
        mMapView.onDestroy();
        stopLocation();
    }

    @Override
    public String getAllProperty() {
        return mControl.toString();
    }

    private LocationSource.OnLocationChangedListener mListener;

    @Override
    public void onMapClick(com.amap.api.maps2d.model.LatLng position) {
        // Registered ON_MAP_CLICK listeners are notified first with the clicked latitude and
        // longitude; the "mapaction" script, if one was set, then runs with the same args.
        UMActivity ctx = (UMActivity) getContext();
        UMEventArgs args = UMEventArgs.obtain(ctx);
        args.put(LATITUDE, position.latitude);
        args.put(LONGITUDE, position.longitude);
        mControl.onEvent(ON_MAP_CLICK, this, args);
        if (!TextUtils.isEmpty(mapClickJs)) {
            ctx.run(mapClickJs, args, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {


    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    private boolean first = false;

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // first turns true at the first fix where the camera zoom equals ratio (17 at start); from
        // then on, each fix copies the current zoom into ratio. Example: zoom 17 at a fix sets
        // first, then the user zooms to 15 and the next fix stores 15. If the zoom never matches,
        // ratio stays 17.
        if (mMapView.getAmap().getCameraPosition().zoom == ratio || first) {
            ratio = mMapView.getAmap().getCameraPosition().zoom;
            first = true;
        }
        if (aLocation != null) {
            // A non-null fix replaces both coordinates and triggers a reverse-geocode, so in
            // repeating mode a query is sent for every update.
            mLocation = aLocation;
            mPoint.setLatitude(aLocation.getLatitude());
            mPoint.setLongitude(aLocation.getLongitude());
            gotoByPosition();
        }
    }

    @Override
    public IBinder getBinder() {
        // Binding is delegated to mControl with UMMapViewBinder as the binder type; the overload
        // below passes the create flag through.
        return mControl.getBinder(this, UMMapViewBinder.class);
    }

    @Override
    public IBinder getBinder(boolean isCreate) {
        return mControl.getBinder(this, UMMapViewBinder.class, isCreate);
    }

    @Override
    public void setBinder(IBinder binder) {
        mControl.setBinder(binder);
    }
}
