/*
 * Singleton front end for the app's HTTP API. Each public method builds a request for one server
 * endpoint, enqueues it on the queue shared through BaseNetworkHelper, and returns at once. Most
 * methods pair a response parser with the caller's ResponseListener in a VolleyListener, wrap the
 * arguments in a Param subclass, and post them as JSON through BaseRequest; calls without a result
 * type pass a null parser. The two upload methods instead send multipart requests answered through
 * HeaderListenerString. Results arrive later through the listener, never as return values.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.network.protocol.bean.Address;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.bean.ProductLuckDetailResponse;
import cn.daltadex.yydb.network.protocol.bean.UserInfo;
import cn.daltadex.yydb.network.protocol.param.BaskListParam;
import cn.daltadex.yydb.network.protocol.param.ChangeVipInfoParam;
import cn.daltadex.yydb.network.protocol.param.ConfirmTakeOverAddressParam;
import cn.daltadex.yydb.network.protocol.param.ConfirmTakeOverParam;
import cn.daltadex.yydb.network.protocol.param.DeleteAddressParam;
import cn.daltadex.yydb.network.protocol.param.GetOrderListParam;
import cn.daltadex.yydb.network.protocol.param.LoginParam;
import cn.daltadex.yydb.network.protocol.param.OldPublishParam;
import cn.daltadex.yydb.network.protocol.param.PageParam;
import cn.daltadex.yydb.network.protocol.param.Param;
import cn.daltadex.yydb.network.protocol.param.ProductDetailParam;
import cn.daltadex.yydb.network.protocol.param.ProductListParam;
import cn.daltadex.yydb.network.protocol.param.ProductLuckDetailParam;
import cn.daltadex.yydb.network.protocol.param.ProductSnatchRecordParam;
import cn.daltadex.yydb.network.protocol.param.RechargeParam;
import cn.daltadex.yydb.network.protocol.param.SaveAddressParam;
import cn.daltadex.yydb.network.protocol.param.SendMessageParam;
import cn.daltadex.yydb.network.protocol.param.SendValidCodeParam;
import cn.daltadex.yydb.network.protocol.param.SnatchDetailParam;
import cn.daltadex.yydb.network.protocol.param.SnatchLuckNumberParam;
import cn.daltadex.yydb.network.protocol.param.SubmitOrderParam;
import cn.daltadex.yydb.network.protocol.param.TokenAndPageParam;
import cn.daltadex.yydb.network.protocol.param.TokenParam;
import cn.daltadex.yydb.network.protocol.param.UserInfoParam;
import cn.daltadex.yydb.network.protocol.param.WinRecordListParam;
import cn.daltadex.yydb.network.protocol.response.AddressListResponse;
import cn.daltadex.yydb.network.protocol.response.BaskListResponse;
import cn.daltadex.yydb.network.protocol.response.CategoryResponse;
import cn.daltadex.yydb.network.protocol.response.LoginResponse;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.network.protocol.response.ProductSnatchRecordResponse;
import cn.daltadex.yydb.network.protocol.response.RechargeRecordResponse;
import cn.daltadex.yydb.network.protocol.response.RollAdResponse;
import cn.daltadex.yydb.network.protocol.response.SearchRecommendResponse;
import cn.daltadex.yydb.network.protocol.response.SnatchDetailResponse;
import cn.daltadex.yydb.network.protocol.response.SnatchLuckNumberResponse;
import cn.daltadex.yydb.network.protocol.response.SubmitOrderResponse;
import cn.daltadex.yydb.network.protocol.response.WinnerListResponse;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkHelper extends BaseNetworkHelper {
	public static final String TAG = "Network";

	public static final String TRUE = "true";
	public static final String FALSE = "false";
	
	/**
	 * Page size sent by every paginated call here except getProductSnatchRecord, which takes it
	 * from the caller, and the two snatch calls, which ask for Integer.MAX_VALUE.
	 */
	private static final int PAGE_SIZE_DEFAULT = 10;
	/**
	 * Public first page index for callers; the two snatch calls below also request page 1, written
	 * as a literal.
	 */
	public static final int PAGE_INDEX_MIN = 1;

	/**
	 * Token source for getProductList, getProductDetail, getProductSnatchRecord, getRollAd,
	 * getBaskList and submitOrder. The account calls read LoginHelper's token instead, and a few
	 * send no token at all.
	 */
	private SharePreferenceHelper mSpHelper;
	/**
	 * volatile so that the double-checked locking in instance() publishes a fully constructed
	 * helper to other threads.
	 */
	private static volatile NetworkHelper sInstance;

	/**
	 * Private so that instance() is the only way in; super() creates the shared Volley queue if no
	 * helper has done so yet.
	 */
	private NetworkHelper() {
		super();

		this.mSpHelper = SharePreferenceHelper.instance();
	}

	/**
	 * The unsynchronized read skips the lock once the instance exists, and the second check inside
	 * the lock stops two racing threads from both constructing a helper.
	 */
	public static NetworkHelper instance() {
		if (sInstance == null) {
			synchronized (NetworkHelper.class) {
				if (sInstance == null) {
					sInstance = new NetworkHelper();
				}
			}
		}

		return sInstance;
	}

	/** 用户登录 */
	public void login(String username, String password,
			ResponseListener<LoginResponse> listener) {
		// Pattern shared by the JSON calls below: the VolleyListener pairs the parser with the
		// caller's listener, a Param subclass holds the arguments, and BaseRequest posts them with
		// a 30 s timeout and no retry.
		VolleyListener volleyListener = new VolleyListener<LoginResponse>(new LoginResponse.Parser(), listener);
		// Only the credentials go into the body; no token is read.
		Param param = new LoginParam(username, password);
		BaseRequest request = new BaseRequest("https://www.api.example/ServiceTest/Login", param, volleyListener);
		NetworkHelper.add(request);
	}
	
	/**获取商品分类列表 */
	public void getCategoryList(
			ResponseListener<ArrayList<CategoryResponse>> listener) {
		VolleyListener volleyListener = new VolleyListener<ArrayList<CategoryResponse>>(new CategoryResponse.Parser(), listener);
		// No Param is built, so the body-less BaseRequest constructor is used.
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetPrdCatalogList", volleyListener);
		NetworkHelper.add(request);
	}
	
	
	/**分页获取商品列表 */
	public void getProductList(String categoryId, String key, int curPageIndex, int sortType, int type,
			ResponseListener<ProductListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductListResponse>(new ProductListResponse.Parser(), listener);
		// The page index is forwarded unchanged while the page size is fixed at PAGE_SIZE_DEFAULT
		// (10), so callers choose only which page, not its length.
		ProductListParam param = new ProductListParam(this.mSpHelper.getToken(), categoryId, key, curPageIndex, PAGE_SIZE_DEFAULT, sortType, type);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetProductList", param, volleyListener);
		NetworkHelper.add(request);
	}
	
	/** 分页根据分类获取商品列表 */
	public void getProductListByCategoryId(String categoryId,
			int curPageIndex,
			ResponseListener<ProductListResponse> listener) {
		// Fixes the other list arguments: an empty search key,
		// ProductListParam.SORT_TYPE_POPULARITY as the sort, and Param.GOODS_TYPE_NOT_PUBLISH as
		// the type.
		this.getProductList(categoryId, "", curPageIndex, ProductListParam.SORT_TYPE_POPULARITY, Param.GOODS_TYPE_NOT_PUBLISH, listener);
	}

	/** 获取商品详情 */
	public  void getProductDetail(String id,
			ResponseListener<ProductDetail> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductDetail>(new ProductDetail.Parser(), listener);
		// Sends the token from mSpHelper together with the product id.
		ProductDetailParam param = new ProductDetailParam(this.mSpHelper.getToken(), id);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetProductDetail", param, volleyListener);
		NetworkHelper.add(request);
	}
	
	/** 分页获取最新中奖列表 */
	public void getWinnerList(
			ResponseListener<WinnerListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<WinnerListResponse>(new WinnerListResponse.Parser(), listener);
		// Always asks for page index 0 with 10 entries and sends no token, so this method cannot
		// page any further.
		PageParam pageParam = new PageParam(0, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetLuckList", pageParam, volleyListener);
		NetworkHelper.add(request);
	}
	
	/** 获取夺宝记录 */
	public void getProductSnatchRecord(String id, int pageIndex, int pageSize,
			ResponseListener<ProductSnatchRecordResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductSnatchRecordResponse>(new ProductSnatchRecordResponse.Parser(), listener);
		// Unlike the other list calls, the page size comes from the caller.
		ProductSnatchRecordParam param = new ProductSnatchRecordParam(this.mSpHelper.getToken(), id, pageIndex, pageSize);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetDuobaoRecord", param, volleyListener);
		NetworkHelper.add(request);		
	}

	/** 获取滚动的幻灯片列表 */
	public void getRollAd(ResponseListener<ArrayList<RollAdResponse>> listener) {
		VolleyListener volleyListener = new VolleyListener<ArrayList<RollAdResponse>>(new RollAdResponse.Parser(), listener);
		// Only the token is sent.
		TokenParam param = new TokenParam(this.mSpHelper.getToken());
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetRollAd",  param, volleyListener);
		NetworkHelper.add(request);		
	}

	/** 获取晒单列表 */
	public void getBaskList(String vid, int pageIndex, ResponseListener<BaskListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<BaskListResponse>(new BaskListResponse.Parser(), listener);
		// Sends the token, vid and page index, with the page size fixed at 10.
		BaskListParam param = new BaskListParam(this.mSpHelper.getToken(), vid, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetVipAtricle",  param, volleyListener);
		NetworkHelper.add(request);		
	}
	
	/** 提交夺宝订单 */
	public void submitOrder(List<CartInfo> cartInfoList, ResponseListener<SubmitOrderResponse> listener) {
		// A null or empty cart returns without sending anything, and the listener is never called
		// in that case.
		if (cartInfoList == null || cartInfoList.isEmpty()) {
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		for (CartInfo info : cartInfoList) {
			// Encodes the cart as id,count pairs each followed by ';'. For example, ids 12 and 40
			// with 3 and 1 person-times give 12,3;40,1;
			sb.append(info.getId()).append(',').append(info.getPersonTimes()).append(';');
		}
		// Drops the trailing ';', turning 12,3;40,1; into 12,3;40,1. The non-empty check above
		// ensures there is at least one ';' to remove.
		sb.deleteCharAt(sb.length() - 1);
		Logger.d("submitOrder--info=" + sb.toString());
		
		VolleyListener volleyListener = new VolleyListener<SubmitOrderResponse>(new SubmitOrderResponse.Parser(), listener);
		SubmitOrderParam param = new SubmitOrderParam(this.mSpHelper.getToken(), sb.toString());
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/SubmitOrder",  param, volleyListener);
		NetworkHelper.add(request);		
	}
	
	/** 修改用户信息 */
	public void changeVipInfo(String uid, int changeType, String value, String validCode, 
			ResponseListener<Void> listener) {
		// With a null parser and a Void type, the listener's second argument can only be null, so
		// the outcome is read from the header alone.
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		// The account calls take the token from LoginHelper rather than mSpHelper.
		String token = LoginHelper.instance().getToken();
		ChangeVipInfoParam param = new ChangeVipInfoParam(token, uid, changeType, value, validCode);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/ChangeVipInfo",  param, volleyListener);
		NetworkHelper.add(request);		
	}
	
	/** 获取个人信息 */
	public void getUserInfo(String uid, 
			ResponseListener<UserInfo> listener) {
		VolleyListener volleyListener = new VolleyListener<UserInfo>(new UserInfo.Parser(), listener);
		// Only the uid is sent; no token is read.
		UserInfoParam param = new UserInfoParam(uid);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetUserInfo",  param, volleyListener);
		NetworkHelper.add(request);		
	}

	/** 获取搜索热门推荐列表 */
	public void getSearchRecommendList(
			ResponseListener<SearchRecommendResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<SearchRecommendResponse>(new SearchRecommendResponse.Parser(), listener);
		// A parameterless call, like getCategoryList.
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetHotKey", volleyListener);
		NetworkHelper.add(request);	
	}

	/** 分页获取我的夺宝、中奖公用列表 */
	public void getOrderList(String vid, int type, int pageIndex, 
			ResponseListener<ProductListResponse> listener) {
		String token = LoginHelper.instance().getToken();
		VolleyListener<ProductListResponse> volleyListener = new VolleyListener<ProductListResponse>(new ProductListResponse.Parser(), listener);
		// type is forwarded unchanged, and the reply is parsed as ProductListResponse whatever its
		// value.
		GetOrderListParam param = new GetOrderListParam(token, vid, type, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetMyOrder", param, volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 充值 */
	public void recharge(String token, int type, int money, ResponseListener<Void> listener) {
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		// The token is supplied by the caller instead of being read here, and money is passed on
		// as an int without conversion.
		RechargeParam param = new RechargeParam(token, type, money);
		// This request goes to a different server from all the other calls in this class.
		BaseRequest request = new BaseRequest("http://203.0.113.77:8383/App/Pay", param, volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 获取中奖记录列表 */
	public void getWinRecordList(String vid, int pageIndex, 
			ResponseListener<ProductListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductListResponse>(new ProductListResponse.Parser(), listener);
		// Sends no token; only vid and the paging values identify the records.
		WinRecordListParam param = new WinRecordListParam(vid, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetMyLuck", param, volleyListener);
		NetworkHelper.add(request);	
	}
	

	/** 获取中奖记录详情 */
	public void getWinRecordDetail(String vid, String gid, 
			ResponseListener<ProductLuckDetailResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductLuckDetailResponse>(new ProductLuckDetailResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// Sends the token plus vid and gid.
		ProductLuckDetailParam param = new ProductLuckDetailParam(token, vid, gid);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetMyLuckDetail", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 充值记录 */
	public void getRechargeRecordList(int pageIndex,
			ResponseListener<RechargeRecordResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<RechargeRecordResponse>(new RechargeRecordResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// TokenAndPageParam carries the token with the page index and a page size of 10.
		TokenAndPageParam param = new TokenAndPageParam(token, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetCharge", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 获取地址列表 */
	public void getAddressList(int pageIndex,
			ResponseListener<AddressListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<AddressListResponse>(new AddressListResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// Declared as PageParam but built as TokenAndPageParam, so the token is still sent with
		// the paging fields.
		PageParam pageParam = new TokenAndPageParam(token, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetAddressList", pageParam, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 保存地址 */
	public void saveAddress(Address address, ResponseListener<Void> listener) {
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		String token = LoginHelper.instance().getToken();
		// The whole Address object is handed to SaveAddressParam along with the token.
		SaveAddressParam param = new SaveAddressParam(token, address);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/SaveAddress", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 删除地址 */
	public void deleteAddress(String id, ResponseListener<Void> listener) {
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		String token = LoginHelper.instance().getToken();
		// Only the token and the address id are sent; the Void listener learns the result from the
		// header.
		DeleteAddressParam param = new DeleteAddressParam(token, id);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/DeleteAddress", param, volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 获取之前获奖的往期记录列表 */
	public void getOldPublishList(String productId, int pageIndex, ResponseListener<ProductListResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<ProductListResponse>(new ProductListResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// Sends productId with paging; the reply is parsed as ProductListResponse, like the other
		// product lists.
		Param param = new OldPublishParam(token, productId, pageIndex, PAGE_SIZE_DEFAULT);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetGameHistory", param, volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 获取软件当前版本号 */
	public void getVersion(ResponseListener<String> listener) {
		// Fully qualified, so this is the protocol package's StringParser, not the StringParser
		// class of this package.
		VolleyListener volleyListener = new VolleyListener<String>(new cn.daltadex.yydb.network.protocol.StringParser(), listener);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetVersion", volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 分页获取该商品的所有夺宝人信息和总人次 */
	public void getSnatchDetail(String gid, String vid, ResponseListener<SnatchDetailResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<SnatchDetailResponse>(new SnatchDetailResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// Page 1 with Integer.MAX_VALUE as the page size asks for every buyer in a single page, so
		// no follow-up paging is done.
		SnatchDetailParam param = new SnatchDetailParam(token, 1, Integer.MAX_VALUE, gid, vid);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetBuyList", param, volleyListener);
		NetworkHelper.add(request);	
	}
	
	/** 获取单次中奖号码 */
	public void getSnatchLuckNumber(String gid, String vid, String id, ResponseListener<SnatchLuckNumberResponse> listener) {
		VolleyListener volleyListener = new VolleyListener<SnatchLuckNumberResponse>(new SnatchLuckNumberResponse.Parser(), listener);
		String token = LoginHelper.instance().getToken();
		// The same single-page request as getSnatchDetail, narrowed by the extra id.
		SnatchLuckNumberParam param = new SnatchLuckNumberParam(token, 1, Integer.MAX_VALUE, gid, vid, id);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetBuyDetail", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 录入中奖信息 */
	public void confirmTakeOverAddress(String id, String name, String mobile, String province, String city, String region,
			String address, ResponseListener<Void> listener) {
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		String token = LoginHelper.instance().getToken();
		// Every delivery field is sent exactly as given; nothing is checked or trimmed here.
		ConfirmTakeOverAddressParam param = new ConfirmTakeOverAddressParam(token, id, name, mobile, 
				province, city, region, address);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/ConfirmLuck", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 确认收货 */
	public  void confirmTakeOver(String id, ResponseListener<Void> listener) {
		VolleyListener volleyListener = new VolleyListener<Void>(null, listener);
		String token = LoginHelper.instance().getToken();
		// Only the token and the record id are sent.
		ConfirmTakeOverParam param = new ConfirmTakeOverParam(token, id);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/ConfirmDelivery", param, volleyListener);
		NetworkHelper.add(request);	
	}

	/** 获取用户未读消息数 */
	public void getUserNoticeTag(
			ResponseListener<String> listener) {
		// The reply comes back as the raw result string, left for the caller to interpret.
		VolleyListener volleyListener = new VolleyListener<String>(new cn.daltadex.yydb.network.protocol.StringParser(), listener);
		String token = LoginHelper.instance().getToken();
		TokenParam param = new TokenParam(token);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/GetUserNoticeTag", param, volleyListener);
		NetworkHelper.add(request);		
	}

	/** 发送反馈意见 */
	public void sendMessage(String message, ResponseListener<String> listener) {
		VolleyListener volleyListener = new VolleyListener<String>(new cn.daltadex.yydb.network.protocol.StringParser(), listener);
		String token = LoginHelper.instance().getToken();
		// The message text is sent unchanged with the token.
		SendMessageParam param = new SendMessageParam(token, message);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/SendMessage", param, volleyListener);
		NetworkHelper.add(request);		
	}
	
	/** 发送验证码 */
	public void sendValidCode(String mobile, ResponseListener<String> listener) {
		VolleyListener volleyListener = new VolleyListener<String>(new cn.daltadex.yydb.network.protocol.StringParser(), listener);
		String token = LoginHelper.instance().getToken();
		// The token is included alongside the mobile number.
		SendValidCodeParam param = new SendValidCodeParam(token, mobile);
		BaseRequest request = new BaseRequest("http://www.api.example/ServiceTest/SendValidCode", param, volleyListener);
		NetworkHelper.add(request);		
	}
	
	/** 上传头像 */
	public void uploadPhoto(File file, ResponseListener<Void> listener) {
		// This multipart upload bypasses BaseRequest, so BaseRequest's 30 s timeout, no-retry and
		// no-cache settings are not applied here.
		String url = "http://www.api.example/ServiceTest/UploadHeadImg";
		String token = LoginHelper.instance().getToken();
		Map<String, String> params = new HashMap<String, String>();
		// t is the current time in milliseconds, sent as text alongside the token.
		params.put("t", String.valueOf(System.currentTimeMillis()));
		params.put("token", token);
		
		// A HeaderListenerString with no parser serves as both the success and the error listener,
		// so a successful header reaches the listener with a null result.
		HeaderListenerString volleyListener = new HeaderListenerString(null, listener);
		// The file is sent under the part name img together with the text fields in params.
		MultipartRequest request = new MultipartRequest(url, volleyListener, volleyListener, "img", file, params);
		NetworkHelper.add(request);
	}

	/** 上传晒单 */
	public void uploadBask(String gid, String content, List<File> fileList,
			ResponseListener<Void> listener) {
		String url = "http://www.api.example/ServiceTest/SaveUserArticle";
		String token = LoginHelper.instance().getToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(System.currentTimeMillis()));
		params.put("token", token);
		// gid and content go in as plain text fields next to t and token.
		params.put("gid", gid);
		params.put("content", content);
		
		HeaderListenerString volleyListener = new HeaderListenerString(null, listener);
		// fileList is handed over whole with the single part name pics; the reply is handled the
		// same way as in uploadPhoto.
		MultipartRequest request = new MultipartRequest(url, volleyListener, volleyListener, "pics", fileList, params);
		NetworkHelper.add(request);
	}
}
