/*
 * Loads province, city and area records from three bundled JSON assets into an in-memory tree and
 * answers lookups against it. init parses once on a background thread, guarded by the instance
 * lock and the volatile mHasInit flag, and reports the outcome on the main thread. Parsing runs
 * provinces, then cities, then areas, because each child is attached to a parent found by id among
 * the records loaded in the step before. Lookups by id return null until parsing has succeeded.
 * Index lookups use SparseArray positions, which follow ascending id order rather than file order.
 */
package cn.daltadex.yydb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.daltadex.yydb.YydbApplication;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParser {

    private static AddressParser sInstance = new AddressParser();

    private China mChina;
    /**
     * Written only inside the lock after a full parse and read without the lock, so volatile makes
     * a completed parse visible to hasInit on other threads.
     */
    private volatile boolean mHasInit;

    private AddressParser() {
        mChina = new China();
        mHasInit = false;
    }

    public static AddressParser instance() {
        return sInstance;
    }

    public interface AddressParserListener {
        public void onParseComplete(boolean isSuccess);
    }

    /**
     * A null listener starts no parse at all. When parsing is already done, the listener is called
     * at once on the caller's thread rather than posted.
     */
    public void init(final AddressParserListener listener) {
        if (null == listener) {
            return;
        }
        if (hasInit()) {
            listener.onParseComplete(true);
        } else {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // One parse at a time; a second init that waited here finds it done.
                        synchronized (AddressParser.this) {
                            if (!mHasInit) {
                                doParse();
                                // Set only after all three files parse. If one of them throws, the
                                // flag stays false and a later init parses again.
                                mHasInit = true;
                            }
                        }
                        postListener(listener, true);
                    } catch (IOException e) {
                        Logger.e("", e);
                        postListener(listener, false);
                    } catch (JSONException e) {
                        Logger.e("", e);
                        postListener(listener, false);
                    }
                }
            }.start();
        }
    }

    private void doParse() throws IOException, JSONException {
        Context context = YydbApplication.instance();
        parseProvince(context);
        parseCities(context);
        parseAreas(context);
    }

    /**
     * optInt gives 0 and optString gives an empty string for a missing key, so a record without
     * ProID is stored under id 0.
     */
    private void parseProvince(Context context) throws IOException, JSONException {
        String pString = Utils.readAssetFile(context, "provinces.json");
        JSONArray pJsonArray = new JSONArray(pString);
        int pLength = pJsonArray.length();
        for (int i = 0; i < pLength; i++) {
            Province province = Province.parseFrom(pJsonArray.getJSONObject(i));
            provinces.put(province.id, province);
            mChina.provinces.put(province.id, province);
        }
    }

    private void parseCities(Context context) throws IOException, JSONException {
        String cString = Utils.readAssetFile(context, "cities.json");
        JSONArray cJsonArray = new JSONArray(cString);
        int cLength = cJsonArray.length();
        for (int i = 0; i < cLength; i++) {
            City city = City.parseFrom(cJsonArray.getJSONObject(i));
            cities.put(city.id, city);
            // A city is attached only if its ProID matched a province already loaded. For example,
            // a city with ProID 5 goes under province 5, while one with an unknown ProID stays
            // only in the flat cities map.
            Province province = mChina.provinces.get(city.proId);
            if (province != null) {
                province.cities.put(city.id, city);
            }
        }
    }

    private void parseAreas(Context context) throws IOException, JSONException {
        String aString = Utils.readAssetFile(context, "areas.json");
        JSONArray aJsonArray = new JSONArray(aString);
        int aLength = aJsonArray.length();
        for (int i = 0; i < aLength; i++) {
            Area area = Area.parseFrom(aJsonArray.getJSONObject(i));
            areas.put(area.id, area);
            // Parents are found in the flat cities map, which must already hold every city, so
            // parseCities has to run first.
            City city = cities.get(area.cityId);
            if (city != null) {
                city.areas.put(area.id, area);
            }
        }
    }

    /**
     * A Handler on the main looper moves the callback off the parse thread, so listeners run on
     * the main thread.
     */
    private void postListener(final AddressParserListener listener, final boolean isParseSuccess) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new Runnable() {
            public void run() {
                listener.onParseComplete(isParseSuccess);
            }
        });
    }

    public China getChina() {
        return mChina;
    }

    public boolean hasInit() {
        return mHasInit;
    }

    /**
     * Returns the position of the first province whose name matches exactly, or -1 when parsing is
     * not done, the name is empty or nothing matches. Positions count in ascending ProID order, so
     * with ids 1, 5 and 9, province 9 is at 2.
     */
    public int getProvinceIndexInChina(String proName){
        if (!hasInit() || TextUtils.isEmpty(proName)){
            return -1;
        }
        int size = getChina().getProvinces().size();
        for (int i=0;i<size;i++) {
            Province province = getChina().getProvinces().valueAt(i);
            if (proName.equals(province.name)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the same rule as getProvinceIndexInChina within one province, but without the parse
     * check. A province with no cities simply yields -1.
     */
    public int getCityIndexInProvince(Province province, String cityName){
        if (TextUtils.isEmpty(cityName) || null == province) {
            return -1;
        }
        SparseArray<AddressParser.City> cities = province.getCities();
        int size = cities.size();
        for (int i=0;i<size;i++){
            City city = cities.valueAt(i);
            if (cityName.equals(city.name)) {
                return i;
            }
        }
        return -1;
    }

    public int getAreaIndexInCity(City city, String areaName){
        if (null == city || TextUtils.isEmpty(areaName)){
            return -1;
        }
        SparseArray<Area> areas = city.getAreas();
        int size = areas.size();
        for (int i=0;i<size;i++){
            Area area = areas.valueAt(i);
            if (areaName.equals(area.name)){
                return i;
            }
        }
        return -1;
    }

    private SparseArray<Province> provinces = new SparseArray<Province>();

    /**
     * Flat id map of every parsed city, including cities with no matching province. parseAreas
     * reads it to find each area's parent.
     */
    private SparseArray<City> cities = new SparseArray<City>();

    private SparseArray<Area> areas = new SparseArray<Area>();

    public static class China {

        SparseArray<Province> provinces = new SparseArray<Province>();

        public SparseArray<Province> getProvinces() {
            return provinces;
        }
    }

    public static class Province extends Place {

        String remark;
        int    sort;

        /**
         * Children keyed by CityID and filled by parseCities.
         */
        SparseArray<City> cities = new SparseArray<City>();

        static Province parseFrom(JSONObject jsonObject) {
            Province p = new Province();
            p.id = jsonObject.optInt("ProID");
            p.name = jsonObject.optString("name");
            p.sort = jsonObject.optInt("ProSort");
            p.remark = jsonObject.optString("ProRemark");
            return p;
        }

        public int getSort() {
            return sort;
        }

        public String getRemark() {
            return remark;
        }

        public SparseArray<City> getCities() {
            return cities;
        }
    }

    public static class City extends Place {

        int    proId;
        int    sort;

        SparseArray<Area> areas = new SparseArray<Area>();

        static City parseFrom(JSONObject jsonObject) {
            City c = new City();
            c.id = jsonObject.optInt("CityID");
            c.name = jsonObject.optString("name");
            c.proId = jsonObject.optInt("ProID");
            c.sort = jsonObject.optInt("CitySort");
            return c;
        }

        public int getProId() {
            return proId;
        }

        public int getSort() {
            return sort;
        }

        public SparseArray<Area> getAreas() {
            return areas;
        }
    }

    public static class Area extends Place {

        int    cityId;

        static Area parseFrom(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Area a = new Area();
            a.id = jsonObject.optInt("Id");
            a.name = jsonObject.optString("DisName");
            a.cityId = jsonObject.optInt("CityID");
            return a;
        }

        public int getCityId() {
            return cityId;
        }
    }

    public abstract static class Place {

        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Null until parsing has succeeded. getCity and getArea chain on this, so a missing level at
     * any depth yields null rather than an exception.
     */
    public Province getProvince(int proId) {
        return hasInit() ? mChina.provinces.get(proId) : null;
    }

    public City getCity(int proId, int cityId) {
        Province province = getProvince(proId);
        return null == province ? null : province.cities.get(cityId);
    }

    public Area getArea(int proId, int cityId, int areaId) {
        City city = getCity(proId, cityId);
        return null == city ? null : city.areas.get(areaId);
    }

    /**
     * Index i here is the item the index methods above return i for. Positions follow ascending id
     * order, and there is no parse check.
     */
    public Province getProvinceAt(int index) {
        return mChina.provinces.valueAt(index);
    }

    public City getCityAtProvince(Province province, int index) {
        return province.cities.valueAt(index);
    }

    public Area getAreaAtCity(City city, int index) {
        return city.areas.valueAt(index);
    }
}
