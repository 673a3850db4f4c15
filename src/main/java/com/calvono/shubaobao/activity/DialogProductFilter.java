/*
 * Runs a product filter screen with three columns: first-level categories, second-level
 * categories, and brand, price, packaging and place options for the selected second-level
 * category. The picks are returned to the caller as intent extras. The screen opens either with a
 * category in KEY_CLASSIFY, whose children are fetched, or with search text in TOP_SEARCH_CONTENT,
 * whose matching categories are fetched; both paths put an "all" entry first and select row 0 of
 * the second-level list. Selecting a second-level row builds fresh option adapters and starts
 * three independent requests, and checkReady hides the loading dialog once their flags are all
 * set. Each option dialog stores its pick as a row index in its adapter, and setResultBack maps
 * those indices back into the loaded lists, where index 0 stands for "all".
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.ui.popupview.PopupView;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.FilterAttributeListAdapter;
import com.calvono.shubaobao.adapter.FilterLevel1Adapter;
import com.calvono.shubaobao.adapter.FilterPopupListAdapter;
import com.calvono.shubaobao.adapter.ThirdFilterAdapter;
import com.calvono.shubaobao.domain.Brand;
import com.calvono.shubaobao.domain.IndexThemeClassify;
import com.calvono.shubaobao.domain.PackagePlace;
import com.calvono.shubaobao.domain.PriceZone;
import com.calvono.shubaobao.domain.PropValue;
import com.calvono.shubaobao.domain.enumdomain.FilterAttributes;
import com.calvono.shubaobao.domain.no.PropValues;
import com.calvono.shubaobao.net.NetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选
 */
public class DialogProductFilter extends Base {

    /**
     * Intent extra keys: KEY_CLASSIFY and TOP_SEARCH_CONTENT are read on entry, and the DATA_ keys
     * are written into the result by setResultBack.
     */
    public static final String KEY_CLASSIFY = "classify";// 选中一级分类进来的
    public static final String TOP_SEARCH_CONTENT = "topSearchContent";
    public static final String DATA_BRAND_ID = "brandId";
    public static final String DATA_MIN_PRICE = "minPrice";
    public static final String DATA_MAX_PRICE = "maxPrice";
    public static final String DATA_CHOOSED_SECONDARY_CLASSIFY_ID = "chooosedSecondaryClassifyId";
    public static final String DATA_PROP = "prop";
    /**
     * Radio-list adapters for the four option dialogs; each keeps the chosen row index, which
     * setResultBack uses as an index into the matching loaded list. They are replaced on every
     * second-level selection, so earlier picks are dropped.
     */
    FilterAttributeListAdapter brandsAdapter;
    /**
     * Set when the brand, price and package/place replies arrive; checkReady hides the loading
     * dialog only when all three are true.
     */
    boolean loadBrand;
    boolean loadPrice;
    boolean loadPackage;
    /**
     * Category passed in by the caller; null means the screen was opened from a text search.
     */
    private IndexThemeClassify mClassify;
    /**
     * First-level list shown by chooseClassify, with the "all" entry at index 0 once
     * formatFirstLevelClassify has run.
     */
    private ArrayList<IndexThemeClassify> mFirstLevelClassify;
    /**
     * Id of the selected second-level row; 0 means no category id is sent back.
     */
    private int mChoosedSecondaryClassifyId;
    private LinearLayout mFilterLayout;
    FilterAttributeListAdapter packageAdapter;
    FilterAttributeListAdapter placeAdapter;
    FilterAttributeListAdapter priceAdapter;
    /**
     * One shared "all" value that the package and place dialogs put at index 0 of their value
     * lists.
     */
    private PropValue mDefaultPackagePlace;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.top_back:
                    finishActivity();
                    break;
                case R.id.filter_reset:
                    resetFilter();
                    break;
                case R.id.filter_confirm:
                    filterConfirm();
                    break;
                case R.id.product_choose_classify_layout:
                    // The classify chooser does nothing until the first-level list has loaded.
                    if (mFirstLevelClassify != null)
                        chooseClassify();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);
        initGlobal();
        initView();

    }

    private void initGlobal() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mClassify = (IndexThemeClassify) extras.getSerializable(KEY_CLASSIFY);
        }
        // A single instance is kept so that reopening a dialog finds it with contains and does not
        // insert it again.
        mDefaultPackagePlace = new PropValue() {{
            setName(getString(R.string.all));
        }};

    }

    private void initView() {
        findViewById(R.id.top_back).setOnClickListener(clickListener);
        mFilterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        findViewById(R.id.filter_confirm).setOnClickListener(clickListener);
        findViewById(R.id.filter_reset).setOnClickListener(clickListener);
        findViewById(R.id.product_choose_classify_layout).setOnClickListener(clickListener);
        // Which entry path runs decides whether the first level holds children of a category or
        // the categories matching the search text.
        if (mClassify != null) {
            byClassifySearch();
        } else {
            byTopSearch();
        }
    }

    private void byClassifySearch() {
        loadClassify(mClassify.getId(), new Callback() {
            @Override
            public void call(Object[] data) {
                formatFirstLevelClassify((ArrayList<IndexThemeClassify>) data[0]);
                // formatFirstLevelClassify puts mClassify at index 0, so entry 0 is that same
                // category and showSecondaryFilterAction takes its branch that makes no request.
                showSecondaryFilterAction(mFirstLevelClassify.get(0));
            }
        });
    }

    private void byTopSearch() {
        String text = getIntent().getStringExtra(TOP_SEARCH_CONTENT);
        loadFilterInfo(text, new Callback() {
            @Override
            public void call(Object[] data) {
                mFirstLevelClassify = (ArrayList<IndexThemeClassify>) data[0];
                // The search reply carries ids and names in itemcat_ fields; copying them into id
                // and name lets the adapters and showAttributeAction read them the same way as
                // category replies.
                for (IndexThemeClassify item : mFirstLevelClassify) {
                    item.setId(item.getItemcat_id());
                    item.setName(item.getItemcat_name());
                }
                formatFirstLevelClassify(mFirstLevelClassify);
                // Here the first level itself fills the second-level list, so row 0, the "all"
                // entry with id 0, is selected and its options are loaded at once.
                showSecondaryFilterList(mFirstLevelClassify);
            }
        });
    }

    private void loadClassify(final int itemId, final Callback callback) {
        showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.getClassify(itemId);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // On failure the message is shown and the callback is skipped, so the current
                // lists stay; the loading dialog is hidden on both outcomes.
                if (result.isSuccess()) {
                    List<IndexThemeClassify> mClassifyList = (List<IndexThemeClassify>) result.getData();
                    // The list travels as the callback's first element, which callers read as
                    // data[0].
                    callback.call(mClassifyList);
                } else {
                    showToast(result.getMessage());
                }
                hideLoadingDialog();
            }
        });
    }

    private void setResultBack() {
        Intent data = new Intent();
        // The option picks are read only when the adapters exist, which is after
        // showAttributeAction has run at least once.
        if (brandsAdapter != null) {

            // 品牌
            ArrayList<Brand> brands = thirdFilterAdapter.getBrandsList();
            // Rows of the brand dialog follow this list's order, so the chosen index selects the
            // brand directly; index 0 is the "all" brand with id 0, whose id is still sent.
            if (brands != null) {
                Brand brand = brands.get(brandsAdapter.getChoosed());
                if (brand != null) {
                    data.putExtra(DATA_BRAND_ID, brand.getId());
                }
            }

            // 价格区间
            if (thirdFilterAdapter.getPriceList() != null) {
                // Index 0 is the bare PriceZone added first in loadFilterValues; the other indices
                // are the generated ranges.
                PriceZone priceZone = thirdFilterAdapter.getPriceList().get(priceAdapter.getChoosed());
                if (priceZone != null) {
                    data.putExtra(DATA_MIN_PRICE, priceZone.getMin_price());
                    data.putExtra(DATA_MAX_PRICE, priceZone.getMax_price());
                }
            }

            // 商品包装,产地
            if (thirdFilterAdapter.getPackageList() != null && thirdFilterAdapter.getPackageList().size() > 0) {
                // Entry 0 of the package list is the packaging group and entry 1, if present, the
                // place group. Their value lists get the "all" value at index 0 when their dialogs
                // open, and index 0 is not read here.
                PackagePlace packageP = thirdFilterAdapter.getPackageList().get(0);
                PackagePlace placeP = thirdFilterAdapter.getPackageList().size() > 1 ? thirdFilterAdapter.getPackageList().get(1) : null;
                if (packageP != null) {
                    // Cases by chosen index: packaging 2 with place 0 or no place group sends
                    // packaging only; packaging 0 with place 3 sends place only; both above 0 send
                    // both; both 0 send no DATA_PROP.
                    if (packageAdapter.getChoosed() > 0 && (placeP == null || placeAdapter.getChoosed() == 0)) {
                        PropValue packageValue = packageP.getProp_values().getProp_value().get(packageAdapter.getChoosed());
                        data.putExtra(DATA_PROP, CommonUtils.formatProp(packageP, null, packageValue, null));
                    } else {
                        if (placeP != null && packageAdapter.getChoosed() == 0) {
                            if (placeAdapter.getChoosed() > 0) {
                                PropValue placeValue = placeP.getProp_values().getProp_value().get(placeAdapter.getChoosed());
                                data.putExtra(DATA_PROP, CommonUtils.formatProp(null, placeP, null, placeValue));
                            }
                        } else if (packageP != null && placeP != null && packageAdapter.getChoosed() > 0 && placeAdapter.getChoosed() > 0) {
                            PropValue packageValue = packageP.getProp_values().getProp_value().get(packageAdapter.getChoosed());
                            PropValue placeValue = placeP.getProp_values().getProp_value().get(placeAdapter.getChoosed());
                            data.putExtra(DATA_PROP, CommonUtils.formatProp(packageP, placeP, packageValue, placeValue));
                        }
                    }
                }
            }
        }

        // 0 is also the id of the default "all" first-level entry on the search path, so that
        // choice sends no category.
        if (mChoosedSecondaryClassifyId != 0)
            data.putExtra(DATA_CHOOSED_SECONDARY_CLASSIFY_ID, mChoosedSecondaryClassifyId);
        setResult(RESULT_OK, data);
        finishActivity();
    }


    private void formatFirstLevelClassify(ArrayList<IndexThemeClassify> firstLevelClassify) {
        mFirstLevelClassify = firstLevelClassify;
        // The list is changed in place and kept as mFirstLevelClassify. With a passed category,
        // that object itself becomes the "all" entry, so its id still equals mClassify's id when
        // showSecondaryFilterAction compares them.
        if (mClassify != null) {
            mClassify.setName(getString(R.string.all));
            mFirstLevelClassify.add(0, mClassify);
        } else {
            IndexThemeClassify defaultAllClassify = new IndexThemeClassify();
            defaultAllClassify.setName(getString(R.string.all));
            defaultAllClassify.setId(0);
            mFirstLevelClassify.add(0, defaultAllClassify);
        }
    }

    private void filterConfirm() {
        setResultBack();
    }

    private void resetFilter() {
        mChoosedSecondaryClassifyId = 0;
        // The adapters exist once a second-level entry has been shown; before that only the
        // lists load again.
        if (brandsAdapter != null) {
            brandsAdapter.setChoosed(0);
            packageAdapter.setChoosed(0);
            placeAdapter.setChoosed(0);
            priceAdapter.setChoosed(0);
        }
        // Reloading reaches showAttributeAction again, which creates new adapters, so the choices
        // cleared above are replaced once the replies arrive.
        if (mClassify != null) byClassifySearch(); else byTopSearch();
        ((TextView) findViewById(R.id.product_choose_classify)).setText(R.string.all);
        // This renames the rows of the current adapter right away, before the reload replaces it.
        if (thirdFilterAdapter != null) {
            thirdFilterAdapter.changeFilterName(FilterAttributes.BRANDS, getString(R.string.all));
            thirdFilterAdapter.changeFilterName(FilterAttributes.PACKAGE, getString(R.string.all));
            thirdFilterAdapter.changeFilterName(FilterAttributes.PLACE, getString(R.string.all));
            thirdFilterAdapter.changeFilterName(FilterAttributes.PRICE, getString(R.string.all));
        }
    }


    /**
     * Third-column adapter holding the loaded brand, price and package/place lists; the dialogs
     * and setResultBack read the lists from it.
     */
    ThirdFilterAdapter thirdFilterAdapter;


    private void showAttributeAction(int position, FilterLevel1Adapter adapter) {
        adapter.setSelected(position);
        showLoadingDialog();
        // The clicked row's id is kept for the result extra.
        mChoosedSecondaryClassifyId = ((IndexThemeClassify) adapter.getItem(position)).getId();
        // FilterAttributes constants hold each option row's label; being enum constants, this
        // label state is shared by every user of FilterAttributes, so it is reset before the new
        // rows are drawn.
        resetFilterType();
        // Fresh adapters drop any picks made under the previous second-level row.
        brandsAdapter = new FilterAttributeListAdapter(this);
        priceAdapter = new FilterAttributeListAdapter(this);
        packageAdapter = new FilterAttributeListAdapter(this);
        placeAdapter = new FilterAttributeListAdapter(this);
        thirdFilterAdapter = new ThirdFilterAdapter(this);
        final ListView thirdFilterList = (ListView) findViewById(R.id.dialog_filter_level3);
        thirdFilterList.setAdapter(thirdFilterAdapter);
        thirdFilterAdapter.clear();

        IndexThemeClassify secondaryClassify = (IndexThemeClassify) adapter.getItem(position);
        // Both the row click and the adapter's own click listener route by the FilterAttributes
        // tag on the view, so either touch target opens the same dialog.
        thirdFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterAttributes attributes = (FilterAttributes) view.getTag();
                showChooseDialog(attributes);
            }
        });

        thirdFilterAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterAttributes attributes = (FilterAttributes) v.getTag();
                showChooseDialog(attributes);
            }
        });

        // Flags are cleared before the three requests start, so checkReady waits for the replies
        // of this selection.
        loadBrand = false;
        loadPrice = false;
        loadPackage = false;
        loadFilterValues(secondaryClassify, thirdFilterAdapter);
    }

    private void showSecondaryFilterAction(final IndexThemeClassify mChooseClassify) {

        // When the chosen category is the passed one, its children already form the first level,
        // so it is shown alone instead of being fetched again.
        if (mClassify != null && mChooseClassify.getId() == mClassify.getId()) {
            ArrayList<IndexThemeClassify> classifies = new ArrayList<>();
            classifies.add(mChooseClassify);
            showSecondaryFilterList(classifies);
        } else {
            loadClassify(mChooseClassify.getId(), new Callback() {
                @Override
                public void call(Object[] data) {
                    ArrayList<IndexThemeClassify> secondaryList = (ArrayList<IndexThemeClassify>) data[0];
                    // The chosen category is renamed and placed first, so selecting that row
                    // filters on the whole category.
                    mChooseClassify.setName(getString(R.string.all));
                    secondaryList.add(0, mChooseClassify);
                    showSecondaryFilterList(secondaryList);
                }
            });
        }
    }

    private void chooseClassify() {
        // Search path: no popup is shown; the first level fills the second-level list again, which
        // reselects row 0 and reloads its options.
        if (mClassify == null) {
            if (mFirstLevelClassify != null) {
                showSecondaryFilterList(mFirstLevelClassify);
            }
        } else {
            final PopupView classifyPop = new PopupView(this);
            View view = View.inflate(this, R.layout.pupup_filter_list_view, null);
            final ListView listView = (ListView) view.findViewById(R.id.list);
            FilterPopupListAdapter popupAdapter = new FilterPopupListAdapter(this);
            popupAdapter.setList(mFirstLevelClassify);
            listView.setAdapter(popupAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) findViewById(R.id.product_choose_classify)).setText(mFirstLevelClassify.get(position).getName());
                    // A clone is passed on because showSecondaryFilterAction renames the object to
                    // "all", which would otherwise change the name shown in this popup's list.
                    final IndexThemeClassify mChooseClassify = mFirstLevelClassify.get(position).clone();
                    classifyPop.hideView();
                    showSecondaryFilterAction(mChooseClassify);
                }
            });
            // measure(0, 0) measures with unspecified specs, giving the natural width used for the
            // popup.
            view.measure(0, 0);
            classifyPop.initView(view, view.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            classifyPop.showView(findViewById(R.id.product_choose_classify));
            ViewUtil.fixListViewHeight(listView);
        }
    }

    private void showSecondaryFilterList(ArrayList<IndexThemeClassify> secondaryLists) {
        final ListView secondFilterList = (ListView) findViewById(R.id.dialog_filter_level2);
        final FilterLevel1Adapter level1Adapter = new FilterLevel1Adapter(this);
        level1Adapter.setList(secondaryLists);
        secondFilterList.setAdapter(level1Adapter);
        secondFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAttributeAction(position, level1Adapter);
            }
        });
        // Row 0 is selected and loaded straight away, so the options of the first entry load as
        // soon as the list is shown.
        showAttributeAction(0, level1Adapter);
    }

    private void resetFilterType() {
        for (FilterAttributes item : FilterAttributes.values()) {
            item.setChoosed(getString(R.string.all));
        }
    }

    private void showChooseDialog(FilterAttributes attributes) {
        // A new Dialog is made for each tap, and the matching choose method fills it.
        final Dialog dialog = new Dialog(this);
        switch (attributes) {
            case BRANDS:
                showChooseBrandDialog(dialog);
                break;
            case PRICE:
                showChoosePriceDialog(dialog);
                break;
            case PACKAGE:
                showChoosePackageDialog(dialog);
                break;
            case PLACE:
                showChoosePlaceDialog(dialog);
                break;
        }
    }

    private void loadFilterValues(IndexThemeClassify secondaryClassify, final ThirdFilterAdapter thirdFilterAdapter) {
        // The three requests run independently and may finish in any order; each callback fills
        // its list and then calls checkReady.
        loadBrand(secondaryClassify.getId(), new Callback() {
            @Override
            public void call(Object[] data) {
                ArrayList<Brand> brands = (ArrayList<Brand>) data[0];
                // An "all" brand with id 0 goes first so that adapter index 0 means no brand
                // filter.
                brands.add(0, new Brand() {{
                    setName(getString(R.string.all));
                    setId(0);
                }});
                thirdFilterAdapter.setBrandsList(brands);
                checkReady();
            }
        });

        loadPriceZone(secondaryClassify.getId(), new Callback() {
            @Override
            public void call(Object[] data) {
                PriceZone priceZone = (PriceZone) data[0];
                // Index 0 is an empty zone, followed by the six ranges that generatePriceZonelist
                // cuts from the reply's maximum.
                ArrayList<PriceZone> priceZones = new ArrayList<PriceZone>();
                priceZones.add(new PriceZone());
                generatePriceZonelist(priceZone, priceZones);
                thirdFilterAdapter.setPriceList(priceZones);
                checkReady();
            }
        });
        loadPackagePlace(secondaryClassify.getId(), new Callback() {
            @Override
            public void call(Object[] data) {
                ArrayList<PackagePlace> packagePlaces = (ArrayList<PackagePlace>) data[0];
                thirdFilterAdapter.setPackageList(packagePlaces);
                checkReady();
            }
        });
    }

    private void showChoosePlaceDialog(final Dialog dialog) {
        // A non-null brand list is used as the sign that the option replies have arrived.
        if (thirdFilterAdapter.getBrandsList() != null) {
            final ArrayList<PackagePlace> placeList = thirdFilterAdapter.getPackageList();
            if (placeList == null || placeList.size() == 0) {
                showToast(R.string.no_info);
            } else {
                ViewUtil.showCustomDialog(dialog, R.layout.dialog_custom_list, true);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.place));
                ListView listView = (ListView) dialog.findViewById(R.id.list);
                // Places come from the second group of the package reply.
                if (placeList.size() > 1) {
                    PackagePlace packages = placeList.get(1);
                    PropValues props = packages.getProp_values();
                    if (props != null) {
                        final List<PropValue> propPlaceValue = props.getProp_value();
                        ArrayList<String> placeStrList = new ArrayList<String>();
                        // Inserting the shared "all" value once keeps dialog rows aligned with
                        // prop indices, which setResultBack relies on; reopening finds it and does
                        // not add it twice.
                        if (!propPlaceValue.contains(mDefaultPackagePlace)) {
                            propPlaceValue.add(0, mDefaultPackagePlace);
                        }
                        for (PropValue propValue : propPlaceValue) {
                            placeStrList.add(propValue.getName());
                        }
                        placeAdapter.setList(placeStrList);
                        listView.setAdapter(placeAdapter);
                        placeAdapter.setOnRadioSelected(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row position arrives as the clicked view's tag.
                                final Integer pos = (Integer) v.getTag();
                                placeAdapter.setChoosed(pos);
                                dialog.dismiss();
                                thirdFilterAdapter.changeFilterName(FilterAttributes.PLACE, propPlaceValue.get(pos).getName());
                            }
                        });
                    }
                }
            }
        }
    }

    private void showChoosePackageDialog(final Dialog dialog) {
        if (thirdFilterAdapter.getBrandsList() != null) {
            final ArrayList<PackagePlace> packageList = thirdFilterAdapter.getPackageList();
            if (packageList == null || packageList.size() == 0) {
                showToast(R.string.no_info);
            } else {
                ViewUtil.showCustomDialog(dialog, R.layout.dialog_custom_list, true);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.package_name));

                ListView listView = (ListView) dialog.findViewById(R.id.list);
                // Packaging comes from the first group of the reply.
                PackagePlace packages = packageList.get(0);
                PropValues props = packages.getProp_values();
                if (props != null) {
                    final List<PropValue> propsList = props.getProp_value();
                    final ArrayList<String> packageStrList = new ArrayList<String>();
                    // As in the place dialog, the shared "all" value is inserted once so that row
                    // positions match prop indices.
                    if (!propsList.contains(mDefaultPackagePlace)) {
                        propsList.add(0, mDefaultPackagePlace);
                    }
                    for (PropValue propValue : propsList) {
                        packageStrList.add(propValue.getName());
                    }
                    packageAdapter.setList(packageStrList);
                    listView.setAdapter(packageAdapter);
                    packageAdapter.setOnRadioSelected(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Integer pos = (Integer) v.getTag();
                            packageAdapter.setChoosed(pos);
                            dialog.dismiss();
                            thirdFilterAdapter.changeFilterName(FilterAttributes.PACKAGE, propsList.get(pos).getName());
                        }
                    });
                }
            }
        }
    }

    private void showChoosePriceDialog(final Dialog dialog) {
        ViewUtil.showCustomDialog(dialog, R.layout.dialog_custom_list, true);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.price));
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        // This dialog is shown before the lists are checked.
        if (thirdFilterAdapter.getBrandsList() != null && thirdFilterAdapter.getPriceList() != null) {
            final ArrayList<PriceZone> priceZoneList = thirdFilterAdapter.getPriceList();
            ArrayList<String> priceStrList = new ArrayList<String>();
            for (PriceZone price : priceZoneList) {
                // A zone with 0 for both bounds, such as the leading empty zone or every generated
                // range when the maximum is 0, is listed as "all".
                if (price.getMax_price() == 0 && price.getMin_price() == 0) {
                    priceStrList.add(getString(R.string.all));
                } else {
                    priceStrList.add(formatPrice(price));
                }
            }
            priceAdapter.setList(priceStrList);
            listView.setAdapter(priceAdapter);
            priceAdapter.setOnRadioSelected(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Integer pos = (Integer) v.getTag();
                    priceAdapter.setChoosed(pos);
                    dialog.dismiss();
                    // The row label is rebuilt with formatPrice, which gives "all" when the
                    // maximum is 0.
                    thirdFilterAdapter.changeFilterName(FilterAttributes.PRICE, formatPrice(priceZoneList.get(pos)));
                }
            });
        }
    }

    private void showChooseBrandDialog(final Dialog dialog) {
        ViewUtil.Builder builder = new ViewUtil.Builder();
        // This dialog uses a builder to cap its height at half of screenHeight.
        builder.setDialogHeight(screenHeight / 2).setLayout(R.layout.dialog_custom_list).setCancelable(true);
        ViewUtil.showCustomDialog(dialog, builder);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.brand));
        if (thirdFilterAdapter.getBrandsList() != null) {
            final ArrayList<Brand> brands = thirdFilterAdapter.getBrandsList();
            ArrayList<String> brandStr = new ArrayList<String>();
            // Names are listed in brand order, so the index picked here indexes the brand list
            // directly in setResultBack.
            for (Brand brand : brands) {
                brandStr.add(brand.getName());
            }
            brandsAdapter.setList(brandStr);
            listView.setAdapter(brandsAdapter);
            brandsAdapter.setOnRadioSelected(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Integer pos = (Integer) v.getTag();
                    brandsAdapter.setChoosed(pos);
                    dialog.dismiss();
                    thirdFilterAdapter.changeFilterName(FilterAttributes.BRANDS, brands.get(pos).getName());
                }
            });
        }
    }

    private void generatePriceZonelist(PriceZone priceZone, ArrayList<PriceZone> priceZones) {
        double pieceCount = 6;
        // Worked example: a maximum of 100 gives 100 / 6 = 16.67, rounded up to 17, so the zones
        // are 0-17, 17-34, 34-51, 51-68, 68-85 and 85-102; the last upper bound can pass the
        // maximum.
        int piece = (int) Math.ceil((priceZone.getMax_price() / pieceCount));
        for (int i = 0; i < pieceCount; i++) {
            PriceZone priceZoneItem = new PriceZone();
            priceZoneItem.setMax_price((i + 1) * piece);
            priceZoneItem.setMin_price(piece * i);
            priceZones.add(priceZoneItem);
        }
    }

    @Deprecated
    private void handleMaxPrice(final int priceLow, final int priceHigh, PriceZone priceZone, ArrayList<PriceZone> priceZones) {
        int minPrice = priceZone.getMin_price();
        final int maxPrice = priceZone.getMax_price();
        // Adds steps of width minPrice until the next step would pass the maximum, then ends with
        // a range capped at the maximum. Example: low 0, high 50, min 50, max 120 gives 0-50 and
        // 50-100, then 150 exceeds 120, so 100-120 is added last.
        if (priceHigh <= maxPrice) {
            priceZones.add(new PriceZone() {{
                setMin_price(priceLow);
                setMax_price(priceHigh);
            }});
            handleMaxPrice(priceHigh, priceHigh + minPrice, priceZone, priceZones);
        } else {
            priceZones.add(new PriceZone() {{
                setMin_price(priceLow);
                setMax_price(maxPrice);
            }});
        }
    }

    private String formatPrice(PriceZone price) {
        // For min 20 and max 40 this gives "20-40"; when the maximum is 0 it gives the "all"
        // string.
        return price.getMax_price() == 0 && price.getMax_price() == 0 ? getString(R.string.all) : price.getMin_price() + "-" + price.getMax_price();
    }

    private void checkReady() {
        // Only the last of the three replies to arrive hides the loading dialog.
        if (loadBrand && loadPrice && loadPackage) {
            hideLoadingDialog();
        }
    }

    private void loadFilterInfo(final String item_name, final Callback callback) {
        showLoadingDialog();
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.getFilterInfo(item_name);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                loadPackage = true;
                // On a failed reply nothing is called, so the lists stay as they were; the loading
                // dialog is hidden either way.
                if (result.isSuccessReturnData()) {
                    callback.call(result.getData());
                }
                hideLoadingDialog();
            }
        });
    }

    private void loadPackagePlace(final Integer id, final Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.getProductProp(id);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // As in loadBrand, the flag counts a failure as finished; on success the callback
                // ends with checkReady.
                loadPackage = true;
                if (result.isSuccessReturnData()) {
                    callback.call(result.getData());
                } else {
                    checkReady();
                }
            }
        });
    }

    private void loadPriceZone(final Integer id, final Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.getPriceZone(id);

            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);
                // The flag is set before the result check; on failure checkReady is called here,
                // on success the callback calls it.
                loadPrice = true;
                if (result.isSuccessReturnData()) {
                    callback.call(result.getData());
                } else {
                    checkReady();
                }
            }
        });
    }

    private void loadBrand(final int classifyId, final Callback callback) {
        startTask(new AsyncTask<Object, Object, SBBResult>() {
            @Override
            protected SBBResult doInBackground(Object... objects) {
                return NetAccess.getBrandByClassifyId(classifyId);
            }

            @Override
            protected void onPostExecute(SBBResult result) {
                super.onPostExecute(result);

                // The flag is set before the success check so a failed request still counts as
                // finished; it calls checkReady itself, in case it is the last reply.
                loadBrand = true;
                if (result.isSuccessReturnData()) {
                    callback.call(result.getData());
                } else {
                    checkReady();
                }
            }
        });
    }
}
