/*
 * Keeps the shopping cart as an in-memory list that mirrors the database cart table, and tells
 * registered listeners whenever that list changes. Adding goes through createCartInfoBy, which
 * either raises the count on an entry already in the list or builds a new one. The entry is then
 * saved through DbHelper, and refreshCartInfoList reloads the whole list from the database. A
 * single add saves on the caller's thread. A batch add saves on a worker and posts a message to a
 * main-thread handler, which shows the toast and does the reload.
 */
package cn.daltadex.yydb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.data.DbHelper;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 购物车管理类
 */
public class CartManager {
	
	private static final int WHAT_SAVE_CART_LIST_SUCCESS = 0x1;
	
	/**
	 * Created when the class loads, which also builds DbHelper; that constructor reads
	 * YydbApplication.instance(), so this class must not be touched before the application's
	 * onCreate has run.
	 */
	private static CartManager sInstance = new CartManager();
	
	/**
	 * A set, so adding the same listener twice registers it only once.
	 */
	private Collection<CartListener> mListeners = new HashSet<CartListener>();
	
	/**
	 * getCartInfoList and the listener callbacks hand out this same object, so holders see every
	 * later clear, reload and in-place count change.
	 */
	private ArrayList<CartInfo> mCartInfoList = new ArrayList<CartInfo>();
	
	/**
	 * Used only by the batch addToCart; with two threads, two batch saves can run at the same
	 * time.
	 */
	private ExecutorService mExecutor = Executors.newScheduledThreadPool(2);
	
	private Toast mToast;
	
	/**
	 * Bound to the main looper so the toast, the reload and the listener callbacks run on the UI
	 * thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_SAVE_CART_LIST_SUCCESS:// 批量保存数据到数据库成功
				showToast(true);
				refreshCartInfoList();
				break;

			default:
				break;
			}
		}
		
	};
	
	private DbHelper mDbHelper;
	
	private CartManager() {
		mDbHelper = DbHelper.instance();
	}
	
	public static CartManager instance() {
		return sInstance;
	}
	
	/**
	 * 批量添加到购物车
	 * @param productList
	 */
	public void addToCart(final List<ProductDetail> productList) {
		if (productList == null || productList.isEmpty()) {
			return;
		}
		
		// The entries are built here, on the caller's (main) thread, which alone touches mCartInfoList;
		// only the database save runs on the worker.
		int size = productList.size();
		// Each detail is matched only against mCartInfoList, not against entries built earlier in
		// this loop, so two details for a product not yet in the cart give two new entries with
		// the same id.
		final List<CartInfo> cartInfoList = new ArrayList<CartInfo>(size);
		for (int i = 0; i < size; i++) {
			ProductDetail productDetail = productList.get(i);
			CartInfo cartInfo = createCartInfoBy(productDetail);
			cartInfoList.add(cartInfo);
		}
		
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				boolean isSuccess = mDbHelper.saveCartInfos(cartInfoList);
				// No message is sent when the save fails, so a failed batch shows no toast and
				// triggers no reload.
				if (isSuccess) {
					mMainHandler.sendEmptyMessage(WHAT_SAVE_CART_LIST_SUCCESS);
				}
				
			}
		});
	}
	
	/**
	 * 将商品加入购物车
	 * @param productDetail 
	 * @return 如果加入成功，则返回true
	 */
	public boolean addToCart(ProductDetail productDetail) {
		boolean isSuccess = false;
		if (productDetail == null) {
			return isSuccess;
		}
		
		// For a product already in the cart, this raises personTimes on the shared in-memory entry
		// before the save is tried.
		CartInfo cartInfo = createCartInfoBy(productDetail);
		
		isSuccess = mDbHelper.saveCartInfo(cartInfo);
		
		if (isSuccess) {
			// On success listeners hear twice, once from this reload and once more below; on
			// failure they still hear once.
			refreshCartInfoList();
		}
		
		showToast(isSuccess);
		
		notifyCartChanged();
		
		return isSuccess;
	}
	
	private void showToast(boolean isSuccess) {
		// Cancelling the previous toast stops rapid adds from queueing one toast after another.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		String toast;
		if (isSuccess) {
			toast = "添加成功";
		} else {
			toast = "添加失败";
		}
		mToast = Toast.makeText(YydbApplication.instance(), toast, Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	private CartInfo createCartInfoBy(ProductDetail productDetail) {
		Product product = productDetail.getProduct();
		
		CartInfo cartInfo;
		int index = indexOf(product);
		
		// 当数据库中存在该数据时，累加该条数据购买的人次
		if (index >= 0) {
			cartInfo = mCartInfoList.get(index);
			// Example: an entry holding 10 with a unit price of 5 goes to 15.
			cartInfo.setPersonTimes(cartInfo.getPersonTimes() + product.getUnitPrice());
		} else {
			cartInfo = new CartInfo();
			cartInfo.setBalance(product.getBlance());
			cartInfo.setPeriod(product.getPeriod());
			cartInfo.setPic(product.getPic());
			cartInfo.setTitle(product.getTitle());
			cartInfo.setPrice(product.getPrice());
			cartInfo.setId(product.getId());
			// A new entry starts at one unit, so personTimes and unit are both the unit price.
			cartInfo.setPersonTimes(product.getUnitPrice());
			cartInfo.setUnit(product.getUnitPrice());
		}
		
		return cartInfo;
	}
	
	/**
	 * 刷新购物车数据
	 */
	public void refreshCartInfoList() {
		List<CartInfo> cartInfos = mDbHelper.queryCartInfoList();
		// Cleared in place rather than replaced, so the list object callers already hold stays
		// current; a failed query (null) leaves it empty.
		mCartInfoList.clear();
		if (cartInfos != null) {
			mCartInfoList.addAll(cartInfos);
		}
		
		notifyCartChanged();
	}
	
	private void notifyCartChanged() {
		if (!mListeners.isEmpty()) {
			for (CartListener listener : mListeners) {
				listener.onCartChange(mCartInfoList);
			}
		}
	}
	private int indexOf(Product product) {
		int index = -1;
		String id = product.getId();
		// A null or empty id returns -1, so such products always become new entries.
		if (TextUtils.isEmpty(id)) {
			return index;
		}
		
		for (int i = 0; i < mCartInfoList.size(); i++) {
			CartInfo cartInfo = mCartInfoList.get(i);
			if (id.equals(cartInfo.getId())) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 返回当前购物车列表信息，非实时
	 * @return
	 */
	public ArrayList<CartInfo> getCartInfoList() {
		return mCartInfoList;
	}
	
	public void addCartListener(CartListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}
	
	public void removeCartListener(CartListener listener) {
		mListeners.remove(listener);
	}
	
	public void release() {
		mCartInfoList.clear();
		mListeners.clear();
	}

	/**
	 * 当购物车中的商品改变时回调
	 */
	public interface CartListener {
		
		/**
		 * 当购物车中的商品改变时回调
		 */
		public void onCartChange(List<CartInfo> productList);
	}

	/**
	 * 计算当前购物车中商品的总人次数
	 * @return
	 */
	public int computePayNum() {
		int payNum = 0;
		for (CartInfo cartInfo : mCartInfoList) {
			// Example: entries holding 5 and 15 give 20.
			payNum += cartInfo.getPersonTimes();
		}
		return payNum;
	}
	
	/**
	 * 从数据库中删除所选的购物车数据，并且刷新
	 * @param deleteProductList 要删除的商品列表
	 * @return
	 */
	public boolean deleteCartInfoList(List<CartInfo> deleteProductList) {
		boolean isDeleteOk = true;
		
		// Nothing to delete counts as success and skips the database.
		if (deleteProductList == null || deleteProductList.isEmpty()) {
			return isDeleteOk;
		}
		
		isDeleteOk = mDbHelper.deleteCartInfoList(deleteProductList);
		
		if (isDeleteOk) {
			// removeAll matches by equals, so the passed entries must be these list items or equal
			// to them.
			mCartInfoList.removeAll(deleteProductList);
			notifyCartChanged();
		}
		
		return isDeleteOk;
	}
	
	/**
	 * 刷新数据库中的数据
	 * @param cartInfo
	 * @return
	 */
	public boolean updateNumToDb(CartInfo cartInfo) {
		// Writes only the database row; the in-memory entry must already hold the new count, and
		// listeners are not told.
		return mDbHelper.updateCartInfoNum(cartInfo);
	}
	
	/**
	 * 计算当前购物车中商品的总种类数
	 * @return
	 */
	public int computeProductNum() {
		return mCartInfoList.size();
	}
	
	/**
	 * 清空购物车
	 */
	public void clearCart() {
		boolean isOk = mDbHelper.deleteAllCartInfo();
		if (isOk) {
			mCartInfoList.clear();
			
			notifyCartChanged();
		}
	}
}
