/*
 * Builds the consent page hosted by AgreementEntranceFragment. It inflates the page layout, picks
 * first-open or update text, draws one tappable label per visible policy and reports a page-show
 * event. The constructor does all setup, and after that onClick routes agree and reject taps.
 * Agree goes straight to doAgreed when the checkbox is ticked, otherwise through an
 * AgreementDoubleCheckLayout overlay whose stored callback calls doAgreed; reject opens a
 * RefuseDoubleCheckLayout overlay. doAgreed stores the agreement flags, saves the agreed policy
 * groups through PolicyManager, then either closes the fragment or swaps in a BindPopupLayout, and
 * the version list built once in initView is reused by every later consent event.
 */
package com.pridevel.unionsdk.agreement.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.agreement.AgreementManager;
import com.pridevel.unionsdk.agreement.callback.InnerCallback;
import com.pridevel.unionsdk.agreement.callback.NoDoubleClickListener;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;
import com.pridevel.unionsdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgreementLayout extends LinearLayout implements View.OnClickListener {
    private final AgreementEntranceFragment agreementFragment;
    private final boolean firstOpen; // 首次打开

    private LinearLayout llLabel;
    private CheckBox checkBox;

    /**
     * Density source for dip2pixel; it is set in initView before drawLabels needs it.
     */
    private DisplayMetrics metrics;

    private Activity mActivity;

    /**
     * Holds {type, version} objects for the latest company and game groups. It is filled once in
     * initView and reused by the page-show, agree and reject events, and it stays empty when
     * neither group is available.
     */
    JSONArray jsonArray;

    /**
     * The context must be an Activity, because initView casts it and then uses it for resources,
     * fragments and new layouts; every view and the page-show event are set up before the
     * constructor returns.
     */
    public AgreementLayout(Context context, AgreementEntranceFragment agreementFragment, boolean firstOpen) {
        super(context);

        this.agreementFragment = agreementFragment;
        this.firstOpen = firstOpen;

        initView(context);
    }

    private void initView(Context context) {
        this.mActivity = (Activity) context;

        metrics = mActivity.getResources().getDisplayMetrics();

        // Inflated with this view as the root, so the page's children are attached directly under
        // this LinearLayout.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pridevel_unionsdk_fragment_user_agreement"), this);

        LinearLayout btnAgree = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_agree"));
        TextView tvContent = view.findViewById(ResourceUtils.getResourceId(mActivity,"tv_content"));
        String contentString;
        // 判断是否是首次协议
        if (firstOpen) {
            contentString=ResourceUtils.getString(mActivity,"pridevel_unionsdk_agreement_first_content");
        } else {
            // 此处判断更新内容
            contentString=ResourceUtils.getString(mActivity,"pridevel_unionsdk_agreement_update_content");
        }
        tvContent.setText(contentString);
        // Both buttons contain a child with the same tv_name id, so each text view is looked up
        // inside its own button rather than from the page root.
        TextView tvAgree = btnAgree.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvAgree.setText(ResourceUtils.getString(mActivity,"pridevel_unionsdk_button_text_agree"));
        btnAgree.setOnClickListener(this);

        LinearLayout btnReject = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_cancel"));
        TextView tvReject = btnReject.findViewById(ResourceUtils.getResourceId(mActivity, "tv_name"));
        tvReject.setText(ResourceUtils.getString(mActivity,"pridevel_unionsdk_button_text_reject"));
        btnReject.setOnClickListener(this);

        llLabel = view.findViewById(ResourceUtils.getResourceId(mActivity, "ll_label"));
        checkBox = view.findViewById(ResourceUtils.getResourceId(mActivity,"check_box"));

        // llLabel must be found before drawLabels runs, since drawLabels clears and refills that
        // container.
        drawLabels();

        jsonArray = new JSONArray();
        try {
            // The company group is added before the game group and a missing group is skipped, so
            // the array ends with zero, one or two entries.
            if (AgreementManager.getLatestCompanyGroupBean() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", AgreementManager.getLatestCompanyGroupBean().getType());
                jsonObject.put("version", AgreementManager.getLatestCompanyGroupBean().getVersion());
                jsonArray.put(jsonObject);
            }
            if (AgreementManager.getLatestGameGroupBean() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", AgreementManager.getLatestGameGroupBean().getType());
                jsonObject.put("version", AgreementManager.getLatestGameGroupBean().getVersion());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		HashMap<String, Object> map = new HashMap();

		// time is the number of milliseconds elapsed since the timestamp that
		// MJAnalytics.getKeyTime(1) returns; every event in this class that sends time measures it
		// the same way.
		map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        map.put("versionList", jsonArray);
        // scene is 1 for a first-open page and 2 for an update page; the consent events and
        // analyticsAgreeClick use the same coding.
        if (firstOpen) {
            map.put("scene",1);
        } else {
            map.put("scene",2);
        }

		MJAnalytics.analytics("sdk_agreement_page_show", map);
    }

    /**
     * Records which policy group versions the user agreed to, then sends the consent event with
     * isagree 1.
     */
    private void savePolicies(){

        // First open prefers the beans AgreementManager keeps as waiting for first entry and falls
        // back to the latest ones, while an update always records the latest groups; in both cases
        // the company group is stored only for an official channel.
        if(firstOpen) {
            // 游戏协议旧版本
            if (AgreementManager.getFirstEnterWaitingGameGroupBean() != null) {
                PolicyManager.getInstance().setAgreedGameGroupPolicy(mActivity, AgreementManager.getFirstEnterWaitingGameGroupBean());
            } else {
                PolicyManager.getInstance().setAgreedGameGroupPolicy(mActivity, AgreementManager.getLatestGameGroupBean());
            }
            // 只有官方渠道弹报法相关回调
            if (AgreementManager.isOfficialChannel(BaseInfo.getChannelCode())) {
                if (AgreementManager.getFirstEnterWaitingCompanyGroupBean() != null) {
                    PolicyManager.getInstance().setAgreedCompanyGroupPolicy(mActivity, AgreementManager.getFirstEnterWaitingCompanyGroupBean());
                } else {
                    PolicyManager.getInstance().setAgreedCompanyGroupPolicy(mActivity, AgreementManager.getLatestCompanyGroupBean());
                }
            }
            // Only the first-open path marks the user as agreed in AgreementManager.
            AgreementManager.setUserAgreed(true);
        }else{
            PolicyManager.getInstance().setAgreedGameGroupPolicy(mActivity, AgreementManager.getLatestGameGroupBean());
            if(AgreementManager.isOfficialChannel(BaseInfo.getChannelCode())){
                PolicyManager.getInstance().setAgreedCompanyGroupPolicy(mActivity, AgreementManager.getLatestCompanyGroupBean());
            }
        }

        // 标记弹窗提示
        PolicyManager.getInstance().setPolicyPopupFlag(mActivity,true);

		// Sent after the policies are stored; a failure here is printed and does not undo what was
		// stored.
		try {
			HashMap<String, Object> map = new HashMap();

			map.put("versionList", jsonArray);
			if (firstOpen) {
				map.put("scene",1);
			} else {
				map.put("scene",2);
			}
			map.put("isagree",1);
			map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
			MJAnalytics.analytics("sdk_agreement", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Shared by the ticked-checkbox path and the double-check callback, so it must not depend on
     * the checkbox state.
     */
    private void doAgreed(){
        // The persisted agreement flag is set, and MJAnalytics initialised, only on the first
        // agreement; later agreements skip both.
        if(!AgreementManager.getAgreementFlag(mActivity)){
            AgreementManager.setAgreementFlag(mActivity, true);
            //可以进行数数数据上报初始化了
            MJAnalytics.init(mActivity);
        }

        // Runs on every agreement, whether or not the flag was already set.
        AgreementManager.startActiveTrack(mActivity);

        //判断是否需要展示绑定提示弹窗
        if(AgreementManager.getBindPopupFlag(mActivity)
                || !AgreementManager.bindPopup) {
            // Bind popup already shown or disabled: the whole fragment stack is closed, the
            // policies are saved, the registered onAgreed callback runs if there is one, and
            // status 0 is reported.
            agreementFragment.close(mActivity.getFragmentManager());
            savePolicies();
            if(AgreementManager.getAgreementCallback() != null) {
                AgreementManager.getAgreementCallback().onAgreed();
            }
			HashMap<String, Object> map = new HashMap();
			map.put("status", 0);
			map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
			MJAnalytics.analytics("sdk_bind_remind", map);
        }else{
            // Otherwise the policies are saved and the page is replaced inside the same fragment
            // by a BindPopupLayout, with status 1; onAgreed is not called from this branch.
            savePolicies();
            BindPopupLayout bindPopupLayout = new BindPopupLayout(mActivity,
                    agreementFragment);
            agreementFragment.showAgreementView(bindPopupLayout);
			HashMap<String, Object> map = new HashMap();
			map.put("status", 1);
			map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
			MJAnalytics.analytics("sdk_bind_remind", map);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceUtils on each click rather than compared with
        // generated constants.
        int id = v.getId();
        if(id == ResourceUtils.getResourceId(mActivity, "btn_agree")){
            if (!checkBox.isChecked()) {     //不同意的情况下，弹出二次确认弹窗
                // Stored on AgreementManager so that whatever invokes it later runs doAgreed for
                // this layout; each unticked agree press replaces the stored callback.
                AgreementManager.setDoubleCheckCallback(new InnerCallback.DoubleCheckCallback() {
                    @Override
                    public void onAgree() {
                        doAgreed();
                    }
                });

                //二次弹窗
                AgreementDoubleCheckLayout agreementDoubleCheckLayout =
                        new AgreementDoubleCheckLayout(mActivity, firstOpen,
                                agreementFragment);
                agreementFragment.showAgreementViewOverlay(agreementDoubleCheckLayout);
            }
            //同意了的情况下，就走同意协议的逻辑
            else {
                doAgreed();
            }
        }
        else if(id == ResourceUtils.getResourceId(mActivity, "btn_cancel")){
            //二次弹窗
            RefuseDoubleCheckLayout refuseDoubleCheckLayout = new RefuseDoubleCheckLayout(mActivity,
                    agreementFragment);
            // The reject event with isagree 0 is sent as soon as the overlay opens, before the
            // user answers it.
            agreementFragment.showAgreementViewOverlay(refuseDoubleCheckLayout);

			try {
				HashMap<String, Object> map = new HashMap();

				map.put("versionList", jsonArray);
					if (firstOpen) {
						map.put("scene",1);
					} else {
						map.put("scene",2);
					}
				map.put("isagree",0);
				map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
				MJAnalytics.analytics("sdk_agreement", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Rebuilds llLabel from scratch, giving each shown policy its own horizontal line holding one
     * label. The first line uses firstLineLp (full width, no top margin) and later lines use
     * lineLp (wrapped width, 10 dp top margin).
     */
    private void drawLabels(){
        llLabel.removeAllViews();

        LinearLayout.LayoutParams firstLineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstLineLp.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineLp.setMargins(0, dip2pixel(10), 0, 0);

        if (firstOpen) {
            // 如果是首次打开，只需要加载新版本的游戏协议版本，因为新版本包含旧版本的内容
            GameGroupBean gameGroupBean = AgreementManager.getLatestGameGroupBean();
            if (gameGroupBean != null) {
                int gameGroupVersion = gameGroupBean.getVersion();
                List<GameGroupBean.GamePolicyBean> gamePolicyBeanList = gameGroupBean.getPolicyList();

                int index = 0;// 防止前面插入了非展协议处理
                for (int i = 0; i < gamePolicyBeanList.size(); i++) {
                    if (gamePolicyBeanList.get(i).isShow()) {
                        LinearLayout llLine = new LinearLayout(mActivity);
                        // page标签至少有有一个
                        if (index == 0) {
                            // index counts only shown policies, so hidden entries earlier in the
                            // list do not take the first-line slot.
                            llLabel.addView(llLine, firstLineLp);
                        } else {
                            llLabel.addView(llLine, lineLp);
                        }

                        View labelView = createGamePolicyLabel(gamePolicyBeanList.get(i), gameGroupVersion);
                        llLine.addView(labelView);

                        index++;
                    }
                }

            }
        } else {
            // 非首次打开
            CompanyGroupBean companyGroupBean = AgreementManager.getLatestCompanyGroupBean();
            GameGroupBean gameGroupBean = AgreementManager.getLatestGameGroupBean();

            // index is shared by both lists, so the game labels continue the spacing after the
            // company labels. For example, one shown company policy and two shown game policies
            // give one firstLineLp line and two lineLp lines.
            int index = 0;
            if (companyGroupBean != null) {
                int companyGroupVersion = companyGroupBean.getVersion();
                List<CompanyGroupBean.CompanyPolicyBean> companyPolicyBeanList = companyGroupBean.getPolicyList();

                if (companyPolicyBeanList != null) {
                    for (int i = 0; i < companyPolicyBeanList.size(); i++) {
                        if (companyPolicyBeanList.get(i).isShow()) {
                            LinearLayout llLine = new LinearLayout(mActivity);
                            // page标签至少有有一个
                            if (index == 0) {
                                llLabel.addView(llLine, firstLineLp);
                            } else {
                                llLabel.addView(llLine, lineLp);
                            }

                            View labelView = createCompanyPolicyLabel(companyPolicyBeanList.get(i), companyGroupVersion);
                            llLine.addView(labelView);

                            index++;
                        }
                    }
                }
            }

            if (gameGroupBean != null) {
                int gameGroupVersion = gameGroupBean.getVersion();
                List<GameGroupBean.GamePolicyBean> gamePolicyBeanList = gameGroupBean.getPolicyList();

                if (gamePolicyBeanList != null) {
                    for (int i = 0; i < gamePolicyBeanList.size(); i++) {
                        if (gamePolicyBeanList.get(i).isShow()) {
                            LinearLayout llLine = new LinearLayout(mActivity);
                            // page标签至少有有一个
                            if (index == 0) {
                                llLabel.addView(llLine, firstLineLp);
                            } else {
                                llLabel.addView(llLine, lineLp);
                            }

                            View labelView = createGamePolicyLabel(gamePolicyBeanList.get(i), gameGroupVersion);
                            llLine.addView(labelView);

                            index++;
                        }
                    }
                }
            }
        }
    }

    /**
     * 生成label标签
     * @param labelItem 单个协议
     */
    private View createCompanyPolicyLabel(CompanyGroupBean.CompanyPolicyBean labelItem, int companyGroupVersion) {
        // Inflated with no parent, so the label takes the default params of the line it is added
        // to.
        int layoutId = ResourceUtils.getLayoutId(mActivity,"pridevel_unionsdk_button_label_agreement");
        View view = LayoutInflater.from(mActivity).inflate(layoutId,null);

        TextView textView = view.findViewById(ResourceUtils.getResourceId(mActivity,"tv_title"));
        String url;
        // Version 0 leaves the page address unchanged, and any other version is appended as a
        // groupVersion query; for example, address p with version 3 becomes p?groupVersion=3.
        if (companyGroupVersion==0){
            url= labelItem.getWebPageUrl();
        }
        else{
            url= labelItem.getWebPageUrl()+"?groupVersion="+companyGroupVersion;
        }
        String title = labelItem.getTitle();
        textView.setText(title);

        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalUrl = url;
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tapping opens the address inside this fragment through a UnionWebViewLayout and
                // reports the click with isCompany true, giving source 1.
                UnionWebViewLayout webViewLayout = new UnionWebViewLayout(mActivity, agreementFragment, finalUrl);
                agreementFragment.showAgreementView(webViewLayout);
                // 数数上报
                analyticsAgreeClick(labelItem.getType(), true);
            }
        });

        return view;
    }

    /**
     * Works like createCompanyPolicyLabel but for a game policy, so its click is reported with
     * isCompany false, giving source 2.
     */
    private View createGamePolicyLabel(GameGroupBean.GamePolicyBean labelItem, int gameGroupVersion) {
        int layoutId = ResourceUtils.getLayoutId(mActivity,"pridevel_unionsdk_button_label_agreement");
        View view = LayoutInflater.from(mActivity).inflate(layoutId,null);

        TextView textView = view.findViewById(ResourceUtils.getResourceId(mActivity,"tv_title"));
        String url;
        if (gameGroupVersion==0){
            url= labelItem.getWebPageUrl();
        }
        else{
            url= labelItem.getWebPageUrl()+"?groupVersion="+gameGroupVersion;
        }
        String title = labelItem.getTitle();
        textView.setText(title);

        String finalUrl = url;
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                UnionWebViewLayout webViewLayout = new UnionWebViewLayout(mActivity, agreementFragment, finalUrl);
                agreementFragment.showAgreementView(webViewLayout);
                // 数数上报
                analyticsAgreeClick(labelItem.getType(), false);
            }
        });

        return view;
    }

    /**
     * Converts dp to px with the density read in initView, rounding to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5, which rounds to 28.
     */
    private int dip2pixel(float dipValue) {
        final float scale = metrics.density;
        return Math.round(dipValue * scale);
    }

    /**
     * Maps the policy type string to a code: user_agreement 1, privacy 2, children_privacy 3,
     * privacy_sdk 4. Any other type, including null, sends the event without a type key, and
     * source is 1 for company labels and 2 for game labels.
     */
    private void analyticsAgreeClick(String type, boolean isCompany) {
		HashMap<String, Object> map = new HashMap();
		if (TextUtils.equals(type,"user_agreement")) {
			map.put("type",1);
		} else if (TextUtils.equals(type,"privacy")) {
			map.put("type",2);
		} else if (TextUtils.equals(type,"children_privacy")) {
			map.put("type",3);
		} else if (TextUtils.equals(type,"privacy_sdk")) {
			map.put("type",4);
		}
        if (isCompany) {
            map.put("source",1);
        } else {
            map.put("source",2);
        }

        if (firstOpen) {
            map.put("scene",1);
        } else {
            map.put("scene",2);
        }
		MJAnalytics.analytics("sdk_agreement_url_click", map);
	}
}
