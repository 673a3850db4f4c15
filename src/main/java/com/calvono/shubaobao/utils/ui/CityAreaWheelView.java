/*
 * Builds a three-column province, city and area picker from one inflated layout, with all three
 * wheels given the same size and the same holo look. Callers give each wheel an adapter and change
 * listener, then replace the city or area items and reset or move those wheels as selections
 * change. The update methods write into the stored adapters, so setCityAdapter and setAreaAdapter
 * must run before updateCities and updateArea.
 */
package com.calvono.shubaobao.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortetor.mainsupport.core.ui.wheel.OnWheelChangedListener;
import com.dortetor.mainsupport.core.ui.wheel.WheelView;
import com.dortetor.mainsupport.core.ui.wheel.adapters.ArrayWheelAdapter;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;

public class CityAreaWheelView extends LinearLayout {

    private WheelView cityWheel,areaWheel,provinceWheel;
    //城市适配器
    private ArrayWheelAdapter mCityAdapter,mAreaAdapter,mProvinceWheelAdapter;
    private OnWheelChangedListener mCityWheelChangeListener,mAreaChangeListener,mProvinceWheelListener;

    public CityAreaWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CityAreaWheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so the lookups below search its new children.
        LinearLayout mContentView = (LinearLayout) View.inflate(context, R.layout.wheel_view_area, this);

        cityWheel = (WheelView) mContentView.findViewById(R.id.city);
        areaWheel = (WheelView) mContentView.findViewById(R.id.area);
        provinceWheel = (WheelView) mContentView.findViewById(R.id.province);

        // One LayoutParams object is shared by all three wheels: a third of the screen width and
        // 40% of its height, e.g. 360 by 768 pixels on a 1080 by 1920 screen. Plain ViewGroup
        // params are built only when the inflated city wheel has none.
        ViewGroup.LayoutParams param = cityWheel.getLayoutParams();
        //省份父布局宽同市新布局
        int width = ViewUtil.getScreenWidth()/3;
        int height = (int) (ViewUtil.getScreenHeight()*0.4);
        if (param == null){
            param = new ViewGroup.LayoutParams(width, height);
        }else {
            param.width = width;
            param.height = height;
        }
        cityWheel.setLayoutParams(param);
        areaWheel.setLayoutParams(param);
        provinceWheel.setLayoutParams(param);

        // Styling runs after sizing, and the colour lookups use the given context's resources.
        toHoloWheel(context, cityWheel, areaWheel, provinceWheel);
    }

    /**
     * The field keeps only the latest listener, while the wheel receives each one passed through
     * addChangingListener.
     */
    public void setCityWheelChangeListener(OnWheelChangedListener cityWheelChangeListener) {
        mCityWheelChangeListener = cityWheelChangeListener;
        cityWheel.addChangingListener(mCityWheelChangeListener);
    }

    public void setAreaWheelChangeListener(OnWheelChangedListener wheelChangeListener) {
        mAreaChangeListener = wheelChangeListener;
        areaWheel.addChangingListener(mAreaChangeListener);
    }

    public void setProvinceWheelChangeListener(OnWheelChangedListener wheelChangeListener) {
        mProvinceWheelListener = wheelChangeListener;
        provinceWheel.addChangingListener(mProvinceWheelListener);
    }

    /**
     * Gives each wheel the holo background and value drawables and sets all three shadow colours
     * to transparent.
     */
    private void toHoloWheel(Context context,WheelView... wheels){
        Resources res = context.getResources();
        for (WheelView w : wheels) {
            w.setWheelBackground(com.dortetor.mainsupport.R.drawable.wheel_bg_holo);
            w.setWheelForeground(com.dortetor.mainsupport.R.drawable.wheel_val_holo);
            w.setShadowColor(
                    res.getColor(com.dortetor.mainsupport.R.color.transparent),
                    res.getColor(com.dortetor.mainsupport.R.color.transparent),
                    res.getColor(com.dortetor.mainsupport.R.color.transparent));
        }
    }

    public void setProvinceAdapter(ArrayWheelAdapter provinceAdapter){
        mProvinceWheelAdapter = provinceAdapter;
        provinceWheel.setViewAdapter(mProvinceWheelAdapter);
    }

    public void setCityAdapter(ArrayWheelAdapter adapter){
        mCityAdapter = adapter;
        cityWheel.setViewAdapter(adapter);
    }

    public void setAreaAdapter(ArrayWheelAdapter adapter){
        mAreaAdapter = adapter;
        areaWheel.setViewAdapter(adapter);
    }

    public ArrayWheelAdapter getAreaAdapter(){
        return mAreaAdapter;
    }

    public ArrayWheelAdapter getCityAdapter(){
        return mCityAdapter;
    }

    public ArrayWheelAdapter getProvinceWheelAdapter(){
        return mProvinceWheelAdapter;
    }

    /**
     * Replaces the items of the adapter given to setCityAdapter, and throws NullPointerException
     * if none was set. The wheel position is left alone, so resetCityPosition is a separate call
     * when the list changes.
     */
    public void updateCities(String[] strings) {
        mCityAdapter.setItems(strings);
    }

    /**
     * Moves the city wheel back to its first item, e.g. after updateCities supplies a shorter
     * list.
     */
    public void resetCityPosition() {
        cityWheel.setCurrentItem(0);
    }

    public void updateArea(String[] areaStrList) {
        mAreaAdapter.setItems(areaStrList);
    }

    public void resetAreaPosition() {
        areaWheel.setCurrentItem(0);
    }

    public WheelView getCityWheel() {
        return cityWheel;
    }

    /**
     * Swapping the reference does not carry listeners, adapters or layout over; later setters and
     * position calls act on the new wheel.
     */
    public void setCityWheel(WheelView cityWheel) {
        this.cityWheel = cityWheel;
    }

    public WheelView getAreaWheel() {
        return areaWheel;
    }

    public void setAreaWheel(WheelView areaWheel) {
        this.areaWheel = areaWheel;
    }

    public WheelView getProvinceWheel() {
        return provinceWheel;
    }

    public void setProvinceWheel(WheelView provinceWheel) {
        this.provinceWheel = provinceWheel;
    }

    /**
     * The position goes straight to the wheel with no range check against the area adapter's
     * items.
     */
    public void setAreaPosition(int areaPosition) {
        this.areaWheel.setCurrentItem(areaPosition);
    }

    public void setCityPosition(int cityPosition) {
        this.cityWheel.setCurrentItem(cityPosition);
    }

}
