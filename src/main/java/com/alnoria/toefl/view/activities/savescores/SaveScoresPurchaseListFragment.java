/*
 * Shows a selectable list of purchasable products for the type id in the arguments and sends the
 * chosen ones into the ordering flow. fillData starts two chained requests: the product list
 * first, then the unlock plan list. The list view is bound only after both succeed, and a failure
 * in either shows the retry view. Row clicks toggle entries in a position-keyed selection map,
 * which the adapter also reads to draw each row's icon. The purchase button checks sign-in, then
 * sends locked selections to the unlock-plan screen, or copies the selection into the order
 * handler's cart and moves on to contact details.
 */
package com.alnoria.toefl.view.activities.savescores;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.alnoria.toefl.R;
import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.api.ServiceApiErrorHandler;
import com.alnoria.toefl.entity.ProductInfo;
import com.alnoria.toefl.entity.ProductListResponse;
import com.alnoria.toefl.entity.UserInfoJava;
import com.alnoria.toefl.utils.CcUtils;
import com.alnoria.toefl.utils.CurrencyUtils;
import com.alnoria.toefl.utils.ToastUtil;
import com.alnoria.toefl.view.activities.login.LoginActivity;
import com.alnoria.toefl.view.activities.savescores.order.OrderHandler;
import com.alnoria.toefl.view.activities.savescores.order.OrderManager;
import com.alnoria.toefl.view.global.Constant;
import com.alnoria.toefl.view.global.GloableParameters;
import com.alnoria.toefl.viewmodel.Product;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SaveScoresPurchaseListFragment extends SaveScoresFragment{
	
	
	private View purchase;
	private ListView listView;
	
	private UserInfoJava userInfo;//全局的用户信息
	private List<ProductInfo> data;//从网络上请求过来的商品详情
	/**
	 * Keyed by list position, not product id, so the keys only make sense against the current data
	 * list. LinkedHashMap keeps click order, which is the order products are appended to the cart.
	 */
	private Map<Integer, ProductInfo> selected = new LinkedHashMap<Integer, ProductInfo>();//封装用户选中的商品
	private int dp15;

    private OrderHandler mOrderHandler;
    /**
     * Stays -1 until a non-empty product list arrives, because it is read from the first product.
     * It picks both the order handler and the contact-detail step.
     */
    private int mProductTypeId = -1;//产品类型Id

    /**
     * Used only to turn a locked product's category into a plan name, and null until the second
     * request succeeds.
     */
    private List<ProductInfo> mUnlockPlanList; //加载全部的解锁高分计划列表

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container){
		View tmp = inflater.inflate(R.layout.fm_savescores_online, container,false);
		listView = (ListView) tmp.findViewById(R.id.listView);
        purchase = tmp.findViewById(R.id.purchase);
        dp15 = CcUtils.dip2px(getActivity(), 15);
		return tmp;
	}

    /**
     * 初始化控件监听
     */
	@Override
	public void initViewListener(){
		// The row view's tag is the ViewHolder set in getView, so the icon can be flipped in place
		// without redrawing the list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				//判断当前item是否已经存在Selected集合中
				if(selected.containsKey(position)){
					selected.remove(position);
					holder.itemSelectedIcon.setImageResource(R.drawable.xuanze_2);
				}else{
					ProductInfo currentProduct = data.get(position);
					selected.put(position, currentProduct);
					holder.itemSelectedIcon.setImageResource(R.drawable.xuanze_1);
				}
			}
		});

        //购买点击事件
		purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Signed-out users go to login instead of the order flow. nextStep repeats a
                // sign-in check against Constant.NOT_LOGIN before leaving this screen.
                boolean notSignIn = (GloableParameters.userInfo.getToken()).equals(GloableParameters.DEFAULT_TOKEN);
                if (notSignIn) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    nextStep();
                }
			}
		});
	}

    /**
     * 下一步操作
     */
    private void nextStep(){
        // mOrderHandler is only set when the product list came back non-empty, so with no products
        // the purchase button does nothing here.
        if(mOrderHandler != null){

            MobclickAgent.onEvent(getActivity(),  "高分计划", "购买");

            // 未选择任何课程，直接提示用户尚未选择商品
            if(selected.isEmpty()){
                ToastUtil.show(getActivity(), "请先选择您想购买的课程");
            }else{
                /**
                 * 跳转到联系方式填写之前, 先判断用户是否已经登录
                 */
                if(GloableParameters.userInfo.getToken().equals(Constant.NOT_LOGIN)){
                    startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("FROM","choose"));
                }else {
                    // An empty string means every selected product is already unlocked. Otherwise
                    // the names go to the unlock screen and the cart is left unchanged.
                    String lockedPlanNames = getLockedPlanNames();

                    if(TextUtils.isEmpty(lockedPlanNames)) {
                        saveCurrentSelectedProducts();

                        switchToContactDetailFragment(mProductTypeId);
                    }else{
                        switchToGoToUnlockPlanFragment(lockedPlanNames);
                    }
                }
            }
        }
    }

    private void switchToGoToUnlockPlanFragment(String lockedPlanNames) {
        SaveScoresGoToUnlockPlanFragment fragment = SaveScoresGoToUnlockPlanFragment.newInstance(lockedPlanNames);
        EventBus.getDefault().post(fragment);
    }

    /**
     * Builds a newline-separated list of plan names, in selection order, for each selected product
     * that is not unlocked. For example, two locked picks whose categories map to plans "X" and
     * "Y" give "X\nY", and no locked picks give "".
     */
    private String getLockedPlanNames() {
        StringBuilder result = new StringBuilder();
        if(selected != null && !selected.isEmpty()){
            for(ProductInfo course : selected.values()){
                if(!course.hasUnlocked()) {
                    String planName = getPlanNameByCategoryId(course.category, course.name);
                    if (result.length() > 0) {
                        result.append("\n" + planName);
                    }else{
                        result.append(planName);
                    }
                }
            }
        }

        return result.toString();
    }

    /**
     * Returns the name of the first unlock plan with a matching category. When the plan list is
     * null, empty or has no match, it returns the product's own name instead.
     */
    private String getPlanNameByCategoryId(int categoryId, String fallbackValue) {
        if(mUnlockPlanList != null && !mUnlockPlanList.isEmpty()){
            for(ProductInfo tmp : mUnlockPlanList){
                if(tmp.category == categoryId){
                    return tmp.name;
                }
            }
        }

        return fallbackValue;
    }

    private void saveCurrentSelectedProducts(){
        // Clearing first makes the cart hold exactly the current selection rather than adding it
        // on top of an earlier one.
        mOrderHandler.clearShoppingCart();

        for(Map.Entry<Integer, ProductInfo> tmp : selected.entrySet()){
            // ProductInfo is used directly as a Product, so the cart receives the same objects
            // held in the product list.
            Product product = tmp.getValue();

            mOrderHandler.appendProduct(product);
        }
    }

    @Override
    public String getTitle() {
        Bundle bundle = getArguments();
        // Falls back to the fixed title when the "TITLE" argument is missing or empty.
        return TextUtils.isEmpty(bundle.getString("TITLE")) ? "高分计划" : bundle.getString("TITLE");
    }


    /**
     * 填充加载数据
     */
    @Override
	public void fillData(){
		  Bundle bundle = getArguments();
		  if(bundle != null){
            // Without arguments nothing is requested. A missing "id" sends -1 as the type id.
            int id = bundle.getInt("id", -1);
            getData(id);
		  }
	}


    private void getData(int typeId) {
        loadProductList(typeId);
    }
    
    private void bindData() {
        switchToDataView();

        // A new adapter is made on each bind. It reads the shared selected map, so existing
        // selections keep their icons.
        listView.setAdapter(new SaveScoreOnlineAdapter(data));
    }

    // 加载对应类型的全部产品列表
    private void loadProductList(final int typeId) {
        // The busy view covers both requests. Success here does not bind yet but chains
        // loadUnlockPlanList, so plan names are known before the list appears.
        switchToBusyView();

        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).
                bfProductList(GloableParameters.userInfo.getToken(), typeId, new Callback<ProductListResponse>() {
                    @Override
                    public void success(ProductListResponse result, Response response) {
                        // A response whose isSuccess() is false is handled like a network failure.
                        if (!result.isSuccess()) {
                            switchToRetryView();
                        } else {
                            data = result.result;
                            if (data != null && !data.isEmpty()) {
                                // Only the first product's type is read, and it selects the order
                                // handler from OrderManager.
                                mProductTypeId = (data.get(0)).productTypeId;
                                mOrderHandler = OrderManager.getInstance(getActivity()).getOrderHandler(mProductTypeId);
                            }

                            // 产品列表加载完成后再获取已解锁计划列表
                            loadUnlockPlanList();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        switchToRetryView();
                    }
                });
    }

    // 加载全部已解锁计划列表
    private void loadUnlockPlanList() {
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).
                prodList(GloableParameters.userInfo.getToken(), new Callback<ProductListResponse>() {
                    @Override
                    public void success(ProductListResponse result, Response response) {
                        if (!result.isSuccess()) {
                            ToastUtil.show(getActivity(), result.getErrorMessage());
                            switchToRetryView();
                        } else {
                            // Stored before binding so that getPlanNameByCategoryId can resolve
                            // names once the user taps purchase.
                            mUnlockPlanList = result.result;
                            bindData();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        ToastUtil.show(getActivity(), ServiceApiErrorHandler.getUserFriendlyErrorMessage(retrofitError));
                        switchToRetryView();
                    }
                });
    }


    /**
     * 商品列表ListView的适配器Adapter
     */
	private class SaveScoreOnlineAdapter extends BaseAdapter{
		
		private  List<ProductInfo> results = new ArrayList<ProductInfo>();
		
		public SaveScoreOnlineAdapter(List<ProductInfo> results){
			this.results = results;
		}

		@Override
		public int getCount() {
			// The constructor may receive a null list. Reporting zero rows then keeps getItem and
			// getView from being called.
			return results == null ? 0 : results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return results.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null.
			if(convertView == null){
				holder  = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.fm_savescores_online_item, null);
				holder.item = convertView;
				holder.itemSelectedIcon = (ImageView) holder.item.findViewById(R.id.itemSelectedIcon);
				holder.itemTitle = (TextView) holder.item.findViewById(R.id.itemTitle);
				holder.itemContent = (TextView) holder.item.findViewById(R.id.itemContent);
				holder.itemMoney = (TextView) holder.item.findViewById(R.id.itemMoney);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set on every bind from the selected map, so a recycled row never keeps
			// another position's checked state.
			holder.itemSelectedIcon.setImageResource(selected.containsKey(position) ? R.drawable.xuanze_1 : R.drawable.xuanze_2);
			holder.itemTitle.setText(results.get(position).name);
			holder.itemContent.setText(results.get(position).description);
			holder.itemMoney.setText(CurrencyUtils.formatCurrency(results.get(position).price, true));
			return convertView;
		}

	}
	
	/**
	 * Holds one row's views. It is created in getView and read back from the row tag in the item
	 * click listener.
	 */
	public class ViewHolder{
		View item;
		ImageView itemSelectedIcon;
		TextView itemTitle,itemContent,itemMoney;
	}
	
}
