/*
 * Wraps the xUtils DbUtils store for the cart table behind methods that never throw. Each catches
 * DbException, prints it and reports failure as false, or as null for the query, so CartManager
 * decides from the result whether to reload and notify.
 */
package cn.daltadex.yydb.data;

import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.bean.CartInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbHelper {

	public static final String TAG = "Network";
	
	/**
	 * Static but assigned in the constructor, so it is set once the singleton below exists.
	 */
	private static DbUtils sDbUtils;
	
	private static DbHelper sInstance = new DbHelper();
	
	/**
	 * Needs YydbApplication.instance() to be set already, or the store is created with a null
	 * context.
	 */
	private DbHelper() {
		sDbUtils = DbUtils.create(YydbApplication.instance());
	}
	
	public static DbHelper instance() {
		return sInstance;
	}
	
	public boolean saveCartInfo(CartInfo cartInfo) {
		boolean isSuccess;
		try {
			// Inserts the row or updates the one with the same id.
			sDbUtils.saveOrUpdate(cartInfo);
			isSuccess = true;
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess; 
	}
	
	/**
	 * 查询当前购物车中的数据
	 * @return
	 */
	public List<CartInfo> queryCartInfoList() {
		List<CartInfo> cartInfos;
		try {
			// Gives null on failure rather than an empty list; CartManager treats null as an empty
			// cart.
			cartInfos = sDbUtils.findAll(CartInfo.class);
		} catch (DbException e) {
			cartInfos = null;
			e.printStackTrace();
		}
		return cartInfos;
	}
	
	/**
	 * 批量保存
	 * @param cartInfoList
	 * @return
	 */
	public boolean saveCartInfos(List<CartInfo> cartInfoList) {
		boolean isSuccess;
		try {
			sDbUtils.saveOrUpdateAll(cartInfoList);
			isSuccess = true;
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public boolean deleteCartInfoList(List<CartInfo> deleteProductList) {
		boolean isSuccess;
		try {
			sDbUtils.deleteAll(deleteProductList);
			isSuccess = true;
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public boolean updateCartInfoNum(CartInfo cartInfo) {
		// Starts true and turns false only on an exception.
		boolean isSuccess = true;
		try {
			// Only the personTimes column is written; the other fields of the row stay as stored.
			sDbUtils.update(cartInfo, "personTimes");
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	public boolean deleteAllCartInfo() {
		boolean isSuccess;
		try {
			// Passing the class removes every cart row.
			sDbUtils.deleteAll(CartInfo.class);
			isSuccess = true;
		} catch (DbException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}
}
