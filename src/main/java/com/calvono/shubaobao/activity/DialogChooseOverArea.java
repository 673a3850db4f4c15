/*
 * Shows a province, city and county wheel picker limited to the areas a product can be delivered
 * to, and returns the chosen three ChinaArea values through setResult. Each level comes from its
 * own NetAccess call keyed by the product id, plus the parent province or city code for the lower
 * levels. Load callbacks store the list in mCities or mAreas, record the first or restored entry,
 * and rebuild the wheel. A city load chains into a county load. The current choice lives in three
 * fields shared by the listeners, the callbacks and hideDialog.
 */
package com.calvono.shubaobao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.dortetor.mainsupport.core.ui.wheel.OnWheelChangedListener;
import com.dortetor.mainsupport.core.ui.wheel.WheelView;
import com.dortetor.mainsupport.core.ui.wheel.adapters.ArrayWheelAdapter;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.domain.Address;
import com.calvono.shubaobao.domain.ChinaArea;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.ui.CityAreaWheelView;

import java.util.ArrayList;

/**
 * 显示商品可以配送的省市区，选择后关闭dialog
 */
public class DialogChooseOverArea extends Base {

    //所有的address
    private ArrayList<ChinaArea> province;
    //1.确认按钮选择项 ChinaArea这里是id和地址名字
    private ChinaArea mChoosedProvince, mChoosedCity;
    /**
     * Chosen county; it is set when a county list arrives, to the first or restored entry, and
     * afterwards by the county wheel listener.
     */
    private ChinaArea mChooseArea;
    /**
     * Lists behind the city and county wheels; the listeners index into them by wheel position, so
     * their order must match the adapters' names.
     */
    private ArrayList<ChinaArea> mCities, mAreas;

    private Address mAddressExtra; //2.用户已经有的address
    /**
     * Read inside every background request, so it has to be set before the first load starts.
     */
    private int mProductId; //商品id

    /**
     * initGlobal runs before any load so that mProductId is in place when loadOverProvince's
     * background task reads it; if the province request fails, only a toast appears and initView
     * is not called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_choose);
        initGlobal();

        if (province == null) {
            //3.下载地址
            loadOverProvince(new com.dortetor.mainsupport.core.Callback() {
                public void call(Object[] values) {
                    province = (ArrayList<ChinaArea>) values[0];
                    initView();
                }
            });
        } else {
            initView();
        }
    }

    /**
     * 1.获取扩展数据即每个省市addr
     * 2.按钮监听
     */
    private void initGlobal() {
        // Optional extras: without a province list the deliverable provinces are downloaded, and
        // without an address the wheels start at their first entries.
        province = (ArrayList<ChinaArea>) getIntent().getSerializableExtra("province");
        mAddressExtra = (Address) getIntent().getSerializableExtra("address");
        // A missing extra yields 0, which is passed to every NetAccess call as the product id.
        mProductId = getIntent().getIntExtra("product_id", 0);
        findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
        findViewById(R.id.dialog_ok).setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_cancel:
                    //关闭对话框, without RESULT_OK, so the caller keeps its choice
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.down_out);
                    break;
                case R.id.dialog_ok:
                    //关闭对话框
                    hideDialog();
                    break;
            }
        }
    };

    /**
     * Province names are added in list order, so a wheel position equals an index into province;
     * the listeners are attached only after the restore or first-province load has been started.
     */
    private void initView() {
        //1省市区选择列表
        final CityAreaWheelView cityAreaWheelView =
                (CityAreaWheelView) findViewById(R.id.dialog_area);

        //----------------------------------------创建Adapter
        //2.创建适配器,String中
        String[] provincesList = new String[province.size()];
        int index = 0;
        for (ChinaArea area : province) {
            provincesList[index++] = area.getName();
        }
        //3.创建Adapter
        ArrayWheelAdapter<String> provinceAdapter =
                new ArrayWheelAdapter<String>(this, provincesList, R.layout.textview, R.id.textview);
        //给控件使用该适配器
        cityAreaWheelView.setProvinceAdapter(provinceAdapter);
        //4.1取出默认值.给模仿扯取框设置默认值
        if (mAddressExtra != null) { //用户操作修改地址
            //4.2 设置回选信息
            initChoosedAddress(cityAreaWheelView);
        } else { //用户新增地址.三项都变成下标为/0的
            // 5.2 用户新建地址就设置默认省，市，区为第一项
            mChoosedProvince = province.get(0); //记录省
            setCityList(cityAreaWheelView, province, 0);
        }


        //----------------------------------设置监听.这样就可以动态改变适配器
        cityAreaWheelView.setProvinceWheelChangeListener(new OnWheelChangedListener() {
            // A province change records it and reloads the product's cities for that province,
            // which then reloads the counties of the first city.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //选中的当前省市
                mChoosedProvince = province.get(newValue);
                //改变城市
                setCityList(cityAreaWheelView, province, newValue);
            }
        });


        cityAreaWheelView.setCityWheelChangeListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // With a passed address, the reload is skipped when the wheel reports the city
                // already recorded, so the restored county survives; for a new address every
                // change reloads the counties.
                if (mAddressExtra == null || !mCities.get(newValue).getCodeid().equals(mChoosedCity.getCodeid())) {
                    mChoosedCity = mCities.get(newValue);
                    setAreaList(cityAreaWheelView, mCities, newValue);
                }
            }
        });

        cityAreaWheelView.setAreaWheelChangeListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Counties are the last level, so only the choice is recorded and no request
                // starts.
                mChooseArea = mAreas.get(newValue);
            }
        });
    }

    /**
     * 设置地址回选,省市区
     */
    private void initChoosedAddress(final CityAreaWheelView cityAreaWheelView) {
        //3.1 得到省
        int curProvince = getAreaPosition(province, mAddressExtra.getProvincecode());
        // Recorded before the city request, which uses the code at the same position; if the
        // address's province is not deliverable, position 0 is used.
        mChoosedProvince = province.get(curProvince);
        cityAreaWheelView.getProvinceWheel().setCurrentItem(curProvince);
        //3.2 获得城市
        loadOverCity(province.get(curProvince).getCodeid(), new com.dortetor.mainsupport.core.Callback() {
            public void call(Object[] params) {
                mCities = (ArrayList<ChinaArea>) params[0];
                int curCity = getAreaPosition(mCities, mAddressExtra.getCitycode());
                mChoosedCity = mCities.get(curCity); //记录市
                //***修改城市
                updateCitiesAdapter(cityAreaWheelView);
                // The position is set after the adapter update so that the index refers to the new
                // city list.
                cityAreaWheelView.setCityPosition(curCity);
                //3.3然后获得区
                loadOverArea(mChoosedCity.getCodeid(), new com.dortetor.mainsupport.core.Callback() {
                    public void call(Object[] params) {
                        mAreas = (ArrayList<ChinaArea>) params[0];
                        int curArea = getAreaPosition(mAreas, mAddressExtra.getCountycode());
                        mChooseArea = mAreas.get(curArea);
                        updateAreaAdapter(cityAreaWheelView);
                        cityAreaWheelView.setAreaPosition(curArea);
                    }
                });
            }
        });


    }

    /**
     * 找出当前地址在省，城市，区县中选中的位置
     *
     * @param areas  省、市或区县列表
     * @param codeId 用户已拥有的地址编号
     * @return 匹配项的下标,找不到时为0
     */
    public static int getAreaPosition(ArrayList<ChinaArea> areas, String codeId) {
        // Linear scan by code: for codes 11, 12 and 13, codeId 12 gives 1, and codeId 99 gives 0,
        // the same result as a match on the first entry.
        for (ChinaArea area : areas) {
            if (area.getCodeid().equals(codeId)) {
                return areas.indexOf(area);
            }
        }
        return 0;
    }

    /**
     * 关闭对话框(方法一:回选数据,和关闭)
     */
    private void hideDialog() {
        // Returns whatever the three fields hold at the moment OK is pressed, under the keys
        // province, city and area.
        Intent intent = new Intent();
        intent.putExtra("province", mChoosedProvince);
        intent.putExtra("city", mChoosedCity);
        intent.putExtra("area", mChooseArea);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.down_out);
    }


    /**
     * 添加监听方法.选择了城市后,动态改变区县(改变了城市数据,那么区县中不能被选中)
     */
    private void setAreaList(final CityAreaWheelView cityAreaWheelView, ArrayList<ChinaArea> cities,
                             int newValue) {
        //改变了城市后恢复位置为第一个
        cityAreaWheelView.resetAreaPosition();
        // The wheel is reset before the request, so it shows the first county once the list
        // arrives, which matches mChooseArea set below.
        loadOverArea(cities.get(newValue).getCodeid(), new com.dortetor.mainsupport.core.Callback() {
            public void call(Object[] params) {
                mAreas = (ArrayList<ChinaArea>) params[0];
                mChooseArea = mAreas.get(0); //没有调用changelistener所以显示的地址要在这里再点一次
                updateAreaAdapter(cityAreaWheelView);
            }
        });
    }

    /**
     * The first call creates the county adapter; later calls only replace its names through
     * updateArea.
     */
    private void updateAreaAdapter(CityAreaWheelView cityAreaWheelView) {
        String[] areasList = new String[mAreas.size()];
        int index = 0;
        for (ChinaArea area : mAreas) {
            areasList[index++] = area.getName();
        }
        if (cityAreaWheelView.getAreaAdapter() == null) {
            //给控件使用该适配器
            ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(this, areasList, R
                    .layout.textview, R.id.textview);
            cityAreaWheelView.setAreaAdapter(areaAdapter);
        } else {
            cityAreaWheelView.updateArea(areasList);
        }
    }

    /**
     * 设置城市,改变自己的列表
     * (省列表回调动态改变，城市列表)
     *
     * @param cityAreaWheelView
     * @param province          存放有省的信息
     * @param newValue          当前选中的省下标
     */
    private void setCityList(final CityAreaWheelView cityAreaWheelView,
                             final ArrayList<ChinaArea> province, final int newValue) {
        //当更改了省份后,城市的列表重置为第一个
        cityAreaWheelView.resetCityPosition();
        //获得该省份下的所有城市
        loadOverCity(province.get(newValue).getCodeid(), new com.dortetor.mainsupport.core.Callback() {
            // Counties of the first city are requested only after the city list has arrived, so a
            // province change costs two sequential requests.
            public void call(Object[] params) {
                mCities = (ArrayList<ChinaArea>) params[0];
                mChoosedCity = mCities.get(0);
                //1进行更新adt
                updateCitiesAdapter(cityAreaWheelView);
                //2更新完城市适配器后,动态更新对应的区县
                setAreaList(cityAreaWheelView, mCities, 0);
            }
        });
    }

    //3用存有的数据产生适配器(更新城市)
    //已有适配器时调用update方法更新数据
    private void updateCitiesAdapter(CityAreaWheelView cityAreaWheelView) {
        // Same create-once, then update pattern as the county wheel, applied to mCities.
        String[] citiesList = new String[mCities.size()];
        int index = 0;
        for (ChinaArea area : mCities) {
            citiesList[index++] = area.getName();
        }
        //1如果第一次初始化
        if (cityAreaWheelView.getCityAdapter() == null) {
            //给控件使用该适配器
            ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(this, citiesList,
                    R.layout.textview, R.id.textview);
            cityAreaWheelView.setCityAdapter(cityAdapter);
        } else {
            cityAreaWheelView.updateCities(citiesList);
        }
    }

    /**
     * Top level: takes no parent code, only the product id, and hands the deliverable provinces to
     * the callback on the main thread.
     */
    private void loadOverProvince(final com.dortetor.mainsupport.core.Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getProductOverProvince(mProductId);
            }

            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // On failure the callback is never called, so nothing is built and only the server
                // message is shown.
                if (sbbResult.isSuccessReturnData()) {
                    callback.call(sbbResult.getData());
                } else {
                    showToast(sbbResult.getMessage());
                }
            }
        });
    }

    /**
     * Second level: cities deliverable for the product within the given province code; callers
     * read the list from the first element of the returned data.
     */
    private void loadOverCity(final String provinceCode, final com.dortetor.mainsupport.core.Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getProductOverCity(mProductId, provinceCode);
            }

            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // A failed request leaves mCities and the city wheel as they were and shows the
                // server message instead.
                if (sbbResult.isSuccessReturnData()) {
                    callback.call(sbbResult.getData());
                } else {
                    showToast(sbbResult.getMessage());
                }
            }
        });
    }

    /**
     * Third level: counties deliverable for the product within the given city code, with the same
     * background request and main-thread callback pattern.
     */
    private void loadOverArea(final String cityCode, final com.dortetor.mainsupport.core.Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            protected SBBResult doInBackground(Object... params) {
                return NetAccess.getProductOverArea(mProductId, cityCode);
            }

            protected void onPostExecute(SBBResult sbbResult) {
                super.onPostExecute(sbbResult);
                // On failure the callback is skipped, so mAreas and mChooseArea keep their
                // previous values while the wheel position has already been reset.
                if (sbbResult.isSuccessReturnData()) {
                    callback.call(sbbResult.getData());
                } else {
                    showToast(sbbResult.getMessage());
                }
            }
        });
    }


}
