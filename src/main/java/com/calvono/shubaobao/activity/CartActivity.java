/*
 * Shows the user's shopping cart: each time the screen resumes it fetches the cart from the
 * server, groups the products by store into wrapper objects held by the list adapter, and selects
 * everything. Checkboxes work at three levels (all, store, product) and are kept in step through
 * updateChooseAllState. Every change ends in updateCart, which recomputes the selected total and
 * count from the adapter's list. One shared click listener serves both this screen's views and the
 * adapter's row views, choosing an action by view id and reading the row's data from the view tag.
 * Buying passes only the selected products, regrouped by store, to the order-creation screen;
 * quantity edits and deletions go through dialogs.
 */
package com.calvono.shubaobao.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.Callback;
import com.dortetor.mainsupport.core.utils.NumberUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.calvono.shubaobao.R;
import com.calvono.shubaobao.adapter.CartListAdapter;
import com.calvono.shubaobao.domain.CartProduct;
import com.calvono.shubaobao.domain.WrapStoreProduct;
import com.calvono.shubaobao.domain.enumdomain.OrderState;
import com.calvono.shubaobao.net.CommonNetAccess;
import com.calvono.shubaobao.net.SBBResult;
import com.calvono.shubaobao.system.Container;
import com.calvono.shubaobao.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends Base {
	/**
	 * Returned by checkStoreExist when no group matches; real group indexes are 0 or higher.
	 */
	private static final int NOT_EXIST = -1;
	/**
	 * Intent extra key; when true the screen shows a back button, lets key events through and
	 * closes itself after buy().
	 */
	public static final String SHOW_BACK = "showBack";
	private CartListAdapter mAdapter;
	private ListView mCartListView;
	private ImageView chooseAll;
	private TextView mTotalPrice;
	private TextView mTotalProductCount;
	private boolean mShowBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means that coming back from the order or product
		// screens shows the server's current cart.
		loadCart();
	}

	private void initView() {
		mShowBack = getIntent().getBooleanExtra(SHOW_BACK, false);
		setTopTitle(R.string.shopping_car);
		if (mShowBack) {
			setTopBack(clickListener);
		}
		mCartListView = (ListView) findViewById(R.id.cart_list);
		mAdapter = new CartListAdapter(this, getPicasso());
		mCartListView.setAdapter(mAdapter);
		mAdapter.setOnClickListener(clickListener);
		chooseAll = (ImageView) findViewById(R.id.cart_choose_all);
		chooseAll.setOnClickListener(clickListener);
		mTotalPrice = (TextView) findViewById(R.id.cart_total_price);
		// The count label and the buy button are the same view, so the "pay (n)" text written by
		// updateCart is the button's own label.
		mTotalProductCount = (TextView) findViewById(R.id.cart_buy);
		findViewById(R.id.cart_buy).setOnClickListener(clickListener);
		// Stays disabled until loadCart finds a non-empty cart.
		findViewById(R.id.cart_buy).setEnabled(false);
	}

	/**
	 * 加载购物车列表
	 */
	private void loadCart() {
		// Rows are cleared before the request so stale rows do not stay on screen; a timeout retry
		// calls loadCart again and clears again.
		mAdapter.clear();
		showLoadingDialog();
		CommonNetAccess.getCart(new Callback() {
			@Override
			public void call(Object[] values) {
				SBBResult sbbResult = (SBBResult) values[0];
				// On timeout the loading dialog is left up here; the retry's loadCart shows it
				// again.
				if (sbbResult.isTimeout()) {
					showTimeOutDialog(new Callback() {
						@Override
						public void call(Object[] values) {
							loadCart();
						}
					});
				} else {
					if (sbbResult.isSuccess()) {
						ArrayList<CartProduct> cartList = (ArrayList<CartProduct>) sbbResult.getData();
						// The stored cart count is updated even when the returned list is null or
						// empty.
						CommonUtils.setCartNum(cartList);
						if (cartList != null && cartList.size() > 0) {
							wrapCartList(cartList);
							// 在复选框按钮上的初始化操作
							chooseAll(true);
							findViewById(R.id.cart_buy).setEnabled(true);
							cartListShow(true);
						} else {
							// An empty cart resets the price to zero and shows the pay label with
							// no count.
							mTotalPrice.setText(StringUtils.priceText(0));
							mTotalProductCount.setText(getString(R.string.pay));
							cartListShow(false);
						}
					} else {
						// On failure the adapter stays empty from the clear above.
						showToast(R.string.get_cart_error);
					}
					hideLoadingDialog();
				}
			}
		});
	}

	/**
	 * Switches between the empty-cart panel and the bottom totals bar; the empty panel's two
	 * buttons get the shared listener only when that panel is shown.
	 */
	private void cartListShow(boolean showCartList) {
		LinearLayout cartNullLayout = (LinearLayout) findViewById(R.id.cart_null_layout);
		LinearLayout cartBottom = (LinearLayout) findViewById(R.id.cart_bottom);
		if (showCartList) {
			cartNullLayout.setVisibility(View.GONE);
			cartBottom.setVisibility(View.VISIBLE);
		} else {
			cartNullLayout.setVisibility(View.VISIBLE);
			cartBottom.setVisibility(View.GONE);
			findViewById(R.id.cart_to_order).setOnClickListener(clickListener);
			findViewById(R.id.cart_shopping).setOnClickListener(clickListener);
		}
	}

	/**
	 * 对购物车的列表信息进行封装,按店铺进行分组
	 * 
	 * @param @param cartProductList
	 * @return void
	 */
	private void wrapCartList(ArrayList<CartProduct> cartProductList) {
		// Groups keep first-seen order: products from stores A, B, A give two groups, [A: p1, p3]
		// then [B: p2].
		ArrayList<WrapStoreProduct> cartList = new ArrayList<>();
		for (CartProduct product : cartProductList) {
			int cartIndex = checkStoreExist(cartList, product);
			if (cartIndex == NOT_EXIST) {
				WrapStoreProduct cartListItem = new WrapStoreProduct();
				ArrayList<CartProduct> cartListProductList = new ArrayList<>();
				// Name, id and delivery support come from the first product seen for a store;
				// later products of that store do not change them.
				cartListItem.setStoreName(product.getStore_name());
				cartListItem.setStoreId(product.getStore_id());
				cartListItem.setDeliverySupport(product.getDelivery());
				cartListProductList.add(product);
				cartListItem.setmProductList(cartListProductList);
				cartList.add(cartListItem);
			} else {
				cartList.get(cartIndex).getmProductList().add(product);
			}
		}

		mAdapter.setList(cartList);
		ViewUtil.fixListViewHeight(mCartListView);
		// Totals are computed from whatever selection flags the products arrived with; loadCart's
		// chooseAll(true) then selects all of them.
		updateCart();
	}

	/**
	 * Adds num times price for each product and rounds to two decimals; for example 2 × 3.5 plus 1
	 * × 1.25 gives 8.25.
	 */
	private double getTotalPrice(List<CartProduct> cartProductList) {
		double price = 0;
		for (CartProduct product : cartProductList) {
			price += product.getNum() * product.getPrice();
		}
		return NumberUtil.formatDouble(price, 2);
	}

	/**
	 * 判断商店是否存在
	 * 
	 * @param @param cartList
	 * @param @param product
	 * @param @return
	 * @return int
	 */
	private int checkStoreExist(ArrayList<WrapStoreProduct> cartList, CartProduct product) {
		// Groups are matched by store name, not store id, so two stores with the same name share
		// one group.
		for (WrapStoreProduct cartItem : cartList) {
			if (cartItem.getStoreName().equals(product.getStore_name()))
				return cartList.indexOf(cartItem);
		}
		return NOT_EXIST;
	}

	/**
	 * 转到订单页面
	 * 
	 * @param
	 * @return void
	 */
	private void buy() {
		final Bundle extra = new Bundle();
		// getSelectedProduct builds an ArrayList, which is Serializable, so the cast holds for the
		// list itself.
		extra.putSerializable(CreateOrder.KEY_PRODUCT, (Serializable) getSelectedProduct());
		extra.putBoolean(CreateOrder.FROM_CART, true);
		// The cart_buy handler only calls this when at least one product is selected.
		toActivity(CreateOrder.class, extra);
		if(mShowBack){// 显示返回按钮时关闭购物车页面
			finish();
		}
	}

	/**
	 * 全选checkbox进行的选择动作，并联动所有内部控件
	 * 
	 * @param @param choose
	 * @return void
	 */
	private void chooseAll(boolean choose) {
		// The header box is set first, then every group and product; update() redraws the rows and
		// updateCart recomputes the totals.
		chooseAll.setSelected(choose);
		ArrayList<WrapStoreProduct> list = mAdapter.getmList();
		for (WrapStoreProduct item : list) {
			item.setSelected(choose);
			for (CartProduct productItem : item.getmProductList()) {
				productItem.setSelected(choose);
			}
		}
		mAdapter.update();
		updateCart();
	}

	/**
	 * 组内全选的checkbox进行的选择动作，并联动所有内部控件
	 * 
	 * @param @param pos
	 * @return void
	 */
	private void chooseAllByStore(Integer pos) {
		ArrayList<WrapStoreProduct> list = mAdapter.getmList();
		WrapStoreProduct storeItem = list.get(pos);
		// The store flag is toggled and then copied to every product: a store with one of three
		// products selected reads as unselected, so a tap selects all three.
		storeItem.setSelected(!storeItem.isSelected());
		List<CartProduct> productList = storeItem.getmProductList();
		for (CartProduct product : productList) {
			product.setSelected(storeItem.isSelected());
		}
		mAdapter.update();
		// Recomputes each store flag from its products, then the header, so all three levels
		// agree.
		updateChooseAllState();
		updateCart();
	}

	/**
	 * 产品位置的checkbox进行的选择动作，并联动所有内部信息
	 * 
	 * @param @param product
	 * @return void
	 */
	private void chooseByProduct(CartProduct product) {
		// One product is toggled, then the store and header flags are recomputed before the rows
		// are redrawn, so row checkboxes match.
		product.setSelected(!product.isSelected());
		updateChooseAllState();
		mAdapter.update();
		updateCart();
	}

	/**
	 * 改变全选按钮的选中状态
	 * 
	 * @param
	 * @return void
	 */
	private void updateChooseAllState() {
		// Starts true, so an empty list leaves the header selected; a store with no products also
		// counts as fully selected.
		boolean choosedAll = true;
		ArrayList<WrapStoreProduct> list = mAdapter.getmList();
		// 如果某一组全部选中,就更新组选按钮
		for (WrapStoreProduct item : list) {
			boolean storeChooseAll = true;
			for (CartProduct productItem : item.getmProductList()) {
				if (!productItem.isSelected()) {
					storeChooseAll = false;
				}
			}
			item.setSelected(storeChooseAll);
			if(item.isSelected() == false) {
				choosedAll = false;
			}
		}
		// 联动全选按钮
		chooseAll.setSelected(choosedAll);
	}

	/**
	 * 购物车中信息改变后进行更新
	 * 
	 * @param
	 * @return void
	 */
	private void updateCart() {
		// count is the number of selected product lines, not the sum of quantities: one product
		// with num 3 counts as 1.
		int count = 0;
		double price = 0;
		List<WrapStoreProduct> list = getSelectedProduct();
		for (WrapStoreProduct item : list) {
			count += item.getmProductList().size();
			price += getTotalPrice(item.getmProductList());
		}
		// Each store's subtotal is already rounded by getTotalPrice; the sum is rounded again
		// before display.
		mTotalPrice.setText(StringUtils.priceText(NumberUtil.formatDouble(price, 2)));
		mTotalProductCount.setText(getString(R.string.pay) + "(" + count + ")");
	}

	/**
	 * 获取当前选中商品的总数
	 * 
	 * @param @return
	 * @return int
	 */
	private int getSelectedCount() {
		// Same count as updateCart; zero makes the buy handler show a toast instead of buying.
		int count = 0;
		List<WrapStoreProduct> list = getSelectedProduct();
		for (WrapStoreProduct item : list) {
			count += item.getmProductList().size();
		}
		return count;
	}

	/**
	 * 获取当前选中的商品
	 * 
	 * @param @return
	 * @return List<WrapStoreProduct>
	 */
	private List<WrapStoreProduct> getSelectedProduct() {
		// The store wrappers are new, carrying their store's delivery support, but the products
		// inside them are the adapter's own objects.
		// Stores with no selected product are left out, so an empty result means nothing is
		// selected.
		List<WrapStoreProduct> selectList = new ArrayList<>();
		// Reads the adapter's list each time, so it reflects the latest selection flags.
		ArrayList<WrapStoreProduct> list = mAdapter.getmList();
		for (WrapStoreProduct item : list) {
			WrapStoreProduct selectedItem = new WrapStoreProduct();
			ArrayList<CartProduct> productList = new ArrayList<>();
			selectedItem.setStoreId(item.getStoreId());
			selectedItem.setStoreName(item.getStoreName());
			selectedItem.setDeliverySupport(item.getDeliverySupport());
			for (CartProduct product : item.getmProductList()) {
				if (product.isSelected()) {
					productList.add(product);
				}
			}
			selectedItem.setmProductList(productList);
			if (productList.size() > 0) {
				selectList.add(selectedItem);
			}
		}

		return selectList;
	}

	/**
	 * 商品数量发生变化时进行的操作
	 * 
	 * @param @param product
	 * @param @param count
	 * @return void
	 */
	private void cartChange(View view, CartProduct product, int count) {
		// Only selected products are searched, so a quantity change on an unselected product
		// leaves its number unchanged.
		List<WrapStoreProduct> list = getSelectedProduct();
		loop: for (WrapStoreProduct item : list) {
			for (CartProduct productItem : item.getmProductList()) {
				if (product.equals(productItem)) {
					if (checkProductNumber(view, product, count)) {
						updateCart();
						mAdapter.update();
						// Stops after the first match so totals and rows are refreshed once.
						break loop;
					}
				}
			}
		}
	}

	/**
	 * 产品数量的检测
	 * 
	 * @param @param product
	 * @param @param count
	 * @param @return
	 * @return boolean
	 */
	private boolean checkProductNumber(View view, CartProduct product, int count) {
		// Any count of one or more is stored on the product; for zero or less the number is kept
		// and the passed view is enabled, and true is still returned, so the caller refreshes in
		// both cases.
		boolean change = true;
		if (count >= 1) {// 如果 足够大,直接改变数量
			product.setNum(count);
		} else if (count == 1) {// 如果等于1,设置减小按钮为false
			change = false;
			view.setEnabled(false);
		} else {// 少于1,不改变数量
			view.setEnabled(true);
		}

		return change;
	}

	/**
	 * Shared by this screen and the adapter; the tag holds a CartProduct for product controls, an
	 * Integer position for a store checkbox and a WrapStoreProduct for a store header.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cart_shopping:
				toActivity(Container.INDEX, null);
				break;
			case R.id.cart_to_order:
				Bundle extra = new Bundle();
				extra.putSerializable("state", OrderState.ORDER_NOT_PAY);
				toActivity(MyOrders.class, extra);
				break;
			case R.id.cart_choose_all:
				// Toggles relative to the header's current state, which updateChooseAllState keeps
				// in step with the rows.
				chooseAll(!chooseAll.isSelected());
				break;
			case R.id.cart_buy:
				// Guards buy() so the order screen never receives an empty selection.
				if (getSelectedCount() == 0) {
					showToast(R.string.none_cart_choose);
				} else {
					buy();
				}
				break;
			case R.id.top_back:
				finishActivity();
				break;
			case R.id.count_dec:
				// The edit dialog wires its own listener, so these cases serve views wired with
				// the shared one; for num 3 this asks cartChange for 2.
				CartProduct product = (CartProduct) v.getTag();
				cartChange(v, product, product.getNum() - 1);
				break;
			case R.id.count_input:
				CartProduct product1 = (CartProduct) v.getTag();
				showCountEditDialog(product1);
				break;
			case R.id.count_add:
				CartProduct product2 = (CartProduct) v.getTag();
				cartChange(v, product2, product2.getNum() + 1);
				break;
			case R.id.cart_item_choose_all:
				// The tag is the group's position in the adapter's list, used directly as its
				// index.
				Integer pos = (Integer) v.getTag();
				chooseAllByStore(pos);
				break;
			case R.id.cart_item_store_layout:
				WrapStoreProduct storeProduct = (WrapStoreProduct) v.getTag();
				Bundle extras = new Bundle();
				extras.putInt("store_id", storeProduct.getStoreId());
				toActivity(StoreMain.class, extras);
				break;
			case R.id.cart_item_product_choose:
				CartProduct product3 = (CartProduct) v.getTag();
				chooseByProduct(product3);
				break;
			case R.id.cart_item_product_image:
				CartProduct product4 = (CartProduct) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putInt("id", product4.getItem_id());
				toActivity(ProductDetail.class, bundle);
				break;
			case R.id.cart_item_product_delete:
				CartProduct product5 = (CartProduct) v.getTag();
				dialogDeleteCart(product5);
				break;
			}
		}
	};

	/**
	 * 弹出框提示是否删除商品
	 * 
	 * @param @param product
	 * @return void
	 */
	private void dialogDeleteCart(final CartProduct product) {
		final Dialog dialog = new Dialog(this);
		ViewUtil.showCustomDialog(dialog, R.layout.dialog_confirm, false);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
		content.setText(R.string.tips_delte_cart);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent only after OK; the dialog closes at once while the request
				// runs.
				deleteCart(product);
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void deleteCart(CartProduct product) {
		showProgressDialog(R.string.changing, false, null);
		// The server is given the product's cart id from getId, not its item id.
		CommonNetAccess.deleteCart(String.valueOf(product.getId()), new Callback() {
			@Override
			public void call(Object[] values) {
				SBBResult sbbResult = (SBBResult) values[0];
				if (sbbResult.isSuccess()) {
					// A successful delete reloads the whole cart, which selects every product
					// again, so the earlier selection is lost.
					loadCart();
					showToast(R.string.delete_sucess);
				} else {
					showToast(R.string.delete_failed);
				}
				// Hidden in both branches; a reload shows its own loading dialog.
				hideProgressDialog();
			}
		});
	}

	/**
	 * 根据数量设置减少按钮是否可用
	 * 
	 * @param @param add
	 * @param @param dec
	 * @param @param count
	 * @param @return
	 * @return boolean
	 */
	private boolean checkCountRule(ImageView add, ImageView dec, int count) {
		// Only the decrease button is changed; the add button is passed but left as it is, and
		// callers ignore the returned flag.
		boolean decEnabled = false;
		if (count <= 1) {// 数量不大于1,禁用减少按钮
			dec.setEnabled(false);
		} else {// 大于1,启用减少按钮
			dec.setEnabled(true);
			decEnabled = true;
		}
		return decEnabled;
	}

	private void cartCountLogic(ImageView countAdd, ImageView countDec, EditText countInput, int count) {
		// Below one the text is not rewritten: with the field at 2, a decrease writes 1 and
		// disables decrease; another decrease leaves 1.
		if (count >= 1) {
			countInput.setText(String.valueOf(count));
		}
		checkCountRule(countAdd, countDec, count);
	}

	/**
	 * 购物车中Dialog的加减逻辑
	 * 
	 * @param @param product
	 * @return void
	 */
	private void showCountEditDialog(final CartProduct product) {
		final Dialog dialog = new Dialog(this);
		ViewUtil.Builder builder = new ViewUtil.Builder();
		builder.setLayout(R.layout.dialog_count_change);
		ViewUtil.showCustomDialog(dialog, builder);
		final ImageView countDec = (ImageView) dialog.findViewById(R.id.count_dec);
		final ImageView countAdd = (ImageView) dialog.findViewById(R.id.count_add);
		final EditText countInput = (EditText) dialog.findViewById(R.id.count_input);
		// The dialog starts from the product's current number; edits reach the product only on OK.
		countInput.setText(String.valueOf(product.getNum()));
		checkCountRule(countAdd, countDec, product.getNum());
		countInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String purchaseText = s.toString();
				if (!StringUtils.isEmpty(purchaseText)) {
					int cur = Integer.valueOf(purchaseText);
					// Typing updates the decrease button the same way the buttons do.
					checkCountRule(countAdd, countDec, cur);
				}
			}
		});

		OnClickListener dialogClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.count_dec:// 减
					int cur = ProductDetail.getChooseCount(countInput);
					cartCountLogic(countAdd, countDec, countInput, cur - 1);
					break;
				case R.id.count_add:
					int cur2 = ProductDetail.getChooseCount(countInput);
					cartCountLogic(countAdd, countDec, countInput, cur2 + 1);
					break;
				case R.id.dialog_cancel:
					dialog.dismiss();
					break;
				case R.id.dialog_ok:
					if (countInput.getText() != null && !StringUtils.isEmpty(countInput.getText().toString())) {
						// The EditText is passed as the view for checkProductNumber; the number is
						// applied only if the product is selected, and an empty field applies
						// nothing.
						cartChange(countInput, product, Integer.valueOf(countInput.getText().toString()));
					}
					dialog.dismiss();
					break;
				}
			}
		};
		countAdd.setOnClickListener(dialogClick);
		countDec.setOnClickListener(dialogClick);
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
		dialog.findViewById(R.id.dialog_ok).setOnClickListener(dialogClick);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Without a back button every key event returns false without being dispatched, so no key,
	    // including back, acts on this screen.
	    return mShowBack ? super.dispatchKeyEvent(event):false;
	}
}
