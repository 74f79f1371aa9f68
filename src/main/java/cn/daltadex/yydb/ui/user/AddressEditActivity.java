/*
 * Edits one shipping address, either passed in under the Address class's simple name or created on
 * the first edit. Text watchers, the default switch and three cascading province/city/area
 * spinners all write into that one Address object. The spinners are filled from the shared
 * AddressParser, which may have to finish an asynchronous init first. Spinner listeners are
 * attached only after a 500 ms handler delay, so the selections made while pre-filling do not run
 * the cascade that clears city and region. The title's right view validates and saves through
 * NetworkHelper, a delete button removes an address that has a server id, and both finish with
 * RESULT_OK on success.
 */
package cn.daltadex.yydb.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Address;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.utils.AddressParser;
import cn.daltadex.yydb.utils.AddressParser.AddressParserListener;
import cn.daltadex.yydb.utils.AddressParser.China;
import cn.daltadex.yydb.utils.AddressParser.City;
import cn.daltadex.yydb.utils.AddressParser.Place;
import cn.daltadex.yydb.utils.AddressParser.Province;
import cn.daltadex.yydb.utils.Utils;

public class AddressEditActivity extends BaseTitleActivity {

	// view
	private EditText mConsigneeInput;// 收货人
	private EditText mMobileInput;// 手机
	private EditText mAddressInput;// 地址
	private EditText mAlypayAccountInput;
	private Spinner mProvinceSpinner;// 省份
	private Spinner mCitySpinner;// 城市或地区
	private Spinner mAreaSpinner;// 区或县
	/**
	 * Null when the screen is opened to add a new address, until any field change creates one
	 * through getOrCreateAddress.
	 */
	private Address mAddress;// 被编辑的地址
	private Switch mDefaultAddressSwitch;// 设置默认地址

	private AddressAdapter mProvinceAdapter;
	private AddressAdapter mCityAdapter;
	private AddressAdapter mAreaAdapter;

	/**
	 * Process-wide singleton, so once it has parsed, later screens take the synchronous branch in
	 * initAddressData.
	 */
	private AddressParser mAddressParser = AddressParser.instance();

	/** 消息处理者 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				doSetupItemSelectListener();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit_activity);
		// The extra is absent when adding a new address, leaving mAddress null.
		mAddress = (Address) getIntent().getSerializableExtra(Address.class.getSimpleName());
		// initView must run first because initAddressData fills the adapters and spinners it
		// creates.
		initView();
		initAddressData();
	}

	@Override
	protected void initView() {
		super.initView();
		// 收货人
		mConsigneeInput = (EditText) findViewById(R.id.consignee_input);
		mConsigneeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change copies the whole text into the address. The setText calls in
				// initViewData also pass through here, writing the same values back.
				getOrCreateAddress().setName(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 手机
		mMobileInput = (EditText) findViewById(R.id.mobile_input);
		mMobileInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getOrCreateAddress().setMobile(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 支付宝账号
		mAlypayAccountInput = (EditText) findViewById(R.id.alypay_account_input);

		// 详细地址
		mAddressInput = (EditText) findViewById(R.id.address_input);
		mAddressInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				getOrCreateAddress().setAddress(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 省
		mProvinceSpinner = (Spinner) findViewById(R.id.province_spinner);
		// Each spinner gets its own adapter, whose position 0 is a "请选择" placeholder, so data
		// index i sits at spinner position i + 1.
		mProvinceAdapter = new AddressAdapter();
		mProvinceSpinner.setAdapter(mProvinceAdapter);
		// 市
		mCitySpinner = (Spinner) findViewById(R.id.city_spinner);
		mCityAdapter = new AddressAdapter();
		mCitySpinner.setAdapter(mCityAdapter);
		// 区
		mAreaSpinner = (Spinner) findViewById(R.id.area_spinner);
		mAreaAdapter = new AddressAdapter();
		mAreaSpinner.setAdapter(mAreaAdapter);

		// 默认地址切换
		mDefaultAddressSwitch = (Switch) findViewById(R.id.default_switch);
		mDefaultAddressSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getOrCreateAddress().setIsDefault(isChecked);

			}
		});
	}

	/**
	 * 初始化地址数据
	 */
	private void initAddressData() {
		if (!mAddressParser.hasInit()) {
			// On failure nothing is filled and the listeners are never attached, so the spinners
			// keep only their placeholder.
			mAddressParser.init(new AddressParserListener() {

				@Override
				public void onParseComplete(boolean isSuccess) {
					if (isSuccess) {
						setupProvinces(mAddressParser.getChina());
						initViewData(mAddress);
						postSetupItemSelectListener();
					}
				}
			});
		} else {
			setupProvinces(mAddressParser.getChina());
			initViewData(mAddress);
			postSetupItemSelectListener();
		}
	}

	/**
	 * 设置item选择监听器(发送到消息队列delay)
	 */
	private void postSetupItemSelectListener() {
		// The 500 ms delay lets the pre-filled selections settle before the cascade listener is
		// attached.
		mHandler.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * 设置item选择监听器
	 */
	private void doSetupItemSelectListener() {
		mProvinceSpinner.setOnItemSelectedListener(mItemSelectedListener);
		mCitySpinner.setOnItemSelectedListener(mItemSelectedListener);
		mAreaSpinner.setOnItemSelectedListener(mItemSelectedListener);
	}

	/**
	 * 为view初始化数据
	 * 
	 * @param address
	 */
	private void initViewData(Address address) {
		if (address != null) {
			// 收货人
			mConsigneeInput.setText(address.getName());
			// 手机
			mMobileInput.setText(address.getMobile());
			// 默认
			mDefaultAddressSwitch.setChecked(address.isDefault());

			String proName = address.getProvince();
			String cityName = address.getCity();
			String areaName = address.getRegion();
			// 省
			int proIndex = mAddressParser.getProvinceIndexInChina(proName);
			// Indexes are offset by one for the placeholder: province index 0 selects spinner
			// position 1.
			if (proIndex >= 0) {
				mProvinceSpinner.setSelection(proIndex + 1);
				// 市
				Province province = mAddressParser.getProvinceAt(proIndex);
				// setupCities resets the city and area spinners to 0, so it must run before the
				// city selection below.
				setupCities(province);
				int cityIndex = mAddressParser.getCityIndexInProvince(province, cityName);
				if (cityIndex >= 0) {
					mCitySpinner.setSelection(cityIndex + 1);
					// 区
					City city = mAddressParser.getCityAtProvince(province, cityIndex);
					setupAreas(city);
					if (city != null) {
						int areaIndex = mAddressParser.getAreaIndexInCity(city, areaName);
						// areaIndex is not range-checked; an index of -1 lands on position 0, the
						// placeholder.
						mAreaSpinner.setSelection(areaIndex + 1);
					}
				}
			}

			// 详细地址
			mAddressInput.setText(address.getAddress());
			
			mAlypayAccountInput.setText(address.getAlypayAccount());

		}
	}

	/**
	 * 设置省
	 * 
	 * @param china
	 */
	private void setupProvinces(China china) {
		// 清空数据
		mProvinceSpinner.setSelection(0);
		mCitySpinner.setSelection(0);
		mAreaSpinner.setSelection(0);
		mCityAdapter.refreshData(null);
		mAreaAdapter.refreshData(null);

		if (china == null) {
			mProvinceAdapter.refreshData(null);
		} else {
			// SparseArray.valueAt walks keys in ascending order, so adapter order follows key
			// order. The parser's index lookups used in initViewData have to match that order.
			mProvinceAdapter.refreshData(convertSparseArrayToArray(china.getProvinces()));
		}
	}

	/**
	 * 设置市
	 * 
	 * @param province
	 */
	private void setupCities(Province province) {
		// 清空数据
		mCitySpinner.setSelection(0);
		mAreaSpinner.setSelection(0);
		mAreaAdapter.refreshData(null);

		if (province == null) {
			mCityAdapter.refreshData(null);
		} else {
			mCityAdapter.refreshData(convertSparseArrayToArray(province.getCities()));
		}
	}

	/**
	 * 设置区
	 * 
	 * @param city
	 */
	private void setupAreas(City city) {
		// 清空数据
		mAreaSpinner.setSelection(0);

		if (city == null) {
			mAreaAdapter.refreshData(null);
		} else {
			mAreaAdapter.refreshData(convertSparseArrayToArray(city.getAreas()));
		}
	}

	/**
	 * 转换SparseArray到Array
	 * 
	 * @param sparseArray
	 * @return
	 */
	private Place[] convertSparseArrayToArray(SparseArray<? extends Place> sparseArray) {
		// The array must be non-null; the result holds the values only, without their keys.
		final int length = sparseArray.size();
		Place[] places = new Place[length];
		for (int i = 0; i < length; i++) {
			places[i] = sparseArray.valueAt(i);
		}
		return places;
	}

	/**
	 * 清除收货人文本
	 * 
	 * @param v
	 */
	public void onClickConsigneeDelete(View v) {
		// Clearing fires the text watcher, which sets the address name to an empty string.
		mConsigneeInput.setText("");
	}

	/**
	 * 清除移动电话文本
	 * 
	 * @param v
	 */
	public void onClickMobileDelete(View v) {
		mMobileInput.setText("");
	}

	/**
	 * 清除详细地址文本
	 * 
	 * @param v
	 */
	public void onClickAddressDelete(View v) {
		mAddressInput.setText("");
	}
	
	/**
	 * 清空支付宝账户文本
	 * @param v
	 */
	public void onClickAlypayAccountDelete(View v){
		mAlypayAccountInput.setText("");
	}

	public void onClickDeleteText(View view) {
		// Only an address that already has a server id can be deleted; a new, unsaved one has
		// nothing to remove.
		if (mAddress != null && !TextUtils.isEmpty(mAddress.getId())) {
			new AlertDialog.Builder(this).setMessage("是否删除该地址").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog();
					NetworkHelper.instance().deleteAddress(mAddress.getId(), new ResponseListener<Void>() {

						@Override
						public void onResponse(Header header, Void response) {
							// The progress dialog is hidden before the result is checked, so it
							// closes on both success and failure.
							AddressEditActivity.this.hideProgressDialog();
							if (header.isSuccess()) {
								AddressEditActivity.this.showToast("删除成功");
								AddressEditActivity.this.setResult(RESULT_OK);
								AddressEditActivity.this.finish();
							} else {
								AddressEditActivity.this.showToast("删除失败");
							}
						}
					});
				}
			}).setNegativeButton("取消", null).create().show();
		}
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation once any address exists, either passed in or created by an edit,
		// so that changes are not dropped silently.
		if (mAddress != null) {
			new AlertDialog.Builder(this).setMessage("确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AddressEditActivity.this.finish();
				}
			}).setNegativeButton("取消", null).create().show();
		} else {
			finish();
		}
	}

	@Override
	public void onClickRightView(View view) {
		super.onClickRightView(view);
		// When mAddress is still null nothing was entered, and the click does nothing. Checks run
		// in order, and only the first failing one shows its toast.
		final Address address = mAddress;
		if (address != null) {
			if (TextUtils.isEmpty(address.getName())) {
				showToast("收货人不能为空");
			} else if (TextUtils.isEmpty(address.getMobile())) {
				showToast("手机号码不能为空");
			} else if (!Utils.isMobileNum(address.getMobile())) {
				showToast("请输入正确的手机号码");
			} else if (TextUtils.isEmpty(address.getProvince())) {
				showToast("省份不能为空");
			} else if (TextUtils.isEmpty(address.getCity())) {
				showToast("城市不能为空");
			} else if (TextUtils.isEmpty(address.getRegion())) {
				showToast("地区不能为空");
			} else if (TextUtils.isEmpty(address.getAddress())) {
				showToast("详细地址不能为空");
			} else {
				// The account is read here because its input has no watcher.
				address.setAlypayAccount(mAlypayAccountInput.getText().toString());
				showProgressDialog("保存中...");
				NetworkHelper.instance().saveAddress(address, new ResponseListener<Void>() {

					@Override
					public void onResponse(Header header, Void response) {
						AddressEditActivity.this.hideProgressDialog();
						if (header.isSuccess()) {
							AddressEditActivity.this.showToast("保存成功");
							AddressEditActivity.this.setResult(RESULT_OK);
							AddressEditActivity.this.finish();
						} else {
							AddressEditActivity.this.showToast("保存失败");
						}
					}
				});
			}
		}
	}

	/**
	 * 获取地址
	 */
	private Address getOrCreateAddress() {
		// Lazily created so that every input writes into the same object that is later validated
		// and saved.
		if (mAddress == null) {
			mAddress = new Address();
		}
		return mAddress;
	}

	/** 地址itemClick选择 */
	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			// A new province invalidates the old city and region: the city list is rebuilt and
			// both names are cleared. Position 0 yields null and an empty province.
			case R.id.province_spinner:// 省
				Place place = mProvinceAdapter.getItem(position);
				AddressEditActivity.this.setupCities((Province) place);
				// 更新地址值
				if (place == null) {
					getOrCreateAddress().setProvince("");
				} else {
					getOrCreateAddress().setProvince(place.getName());
				}
				getOrCreateAddress().setCity("");
				getOrCreateAddress().setRegion("");

				break;
			case R.id.city_spinner:// 城市或地区
				place = mCityAdapter.getItem(position);
				// The cast holds because this adapter is filled only from province.getCities().
				AddressEditActivity.this.setupAreas((City) place);
				// 更新地址值
				if (place == null) {
					getOrCreateAddress().setCity("");
				} else {
					getOrCreateAddress().setCity(place.getName());
				}
				getOrCreateAddress().setRegion("");
				break;
			case R.id.area_spinner:// 区或者县
				place = mAreaAdapter.getItem(position);
				// 更新地址值
				if (place == null) {
					getOrCreateAddress().setRegion("");
				} else {
					getOrCreateAddress().setRegion(place.getName());
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 地址适配器
	 */
	private class AddressAdapter extends BaseAdapter {

		/**
		 * Null while this level has nothing loaded, in which case only the placeholder is shown.
		 */
		private Place[] mDataArray;

		AddressAdapter() {
		}

		void refreshData(Place[] dataArray) {
			mDataArray = dataArray;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One extra row for the placeholder: null data gives 1, and 34 places give 35.
			return mDataArray == null ? 1 : mDataArray.length + 1;
		}

		@Override
		public Place getItem(int position) {
			// Position 0 maps to null, and any other position p maps to mDataArray[p - 1].
			return position == 0 ? null : mDataArray[position - 1];
		}

		@Override
		public long getItemId(int position) {
			// Ids are unused here; every row returns 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The item layout's root view must be a TextView, because of the cast below.
				convertView = LayoutInflater.from(AddressEditActivity.this).inflate(R.layout.address_item_layou, parent, false);
			}
			TextView textView = (TextView) convertView;
			if (position == 0) {
				textView.setText("请选择");
			} else {
				textView.setText(mDataArray[position - 1].getName());
			}
			return convertView;
		}
	}

}
