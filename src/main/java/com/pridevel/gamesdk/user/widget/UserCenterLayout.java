/*
 * Builds the account center panel: it inflates a layout looked up by name, shows the current
 * user's id and masked phone from SessionHolder.session, and fills a container with entry buttons
 * from the session config. Entries are placed two per row. createEntryView builds each one,
 * picking an icon and a click-action object from the entry's integer type and giving that object
 * this layout. The close button clears the dialog stack through the FragmentManager cached in
 * initView. The constructor stores the UserCenterDialog callback before initView, so actions
 * created during inflation already see it set.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.bean.UserCenterBean;

import gamesdk.AccountHelper;
import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.DebugLog;
import gamesdk.DeleteExplainAction;
import gamesdk.GameSessionData;
import gamesdk.LicenseLayoutTask;
import gamesdk.LogoutDialogShower;
import gamesdk.OpenUrlAction;
import gamesdk.PersonalInfoOpener;
import gamesdk.ResetPwdSwitcher;
import gamesdk.ResourceUtils2;
import gamesdk.SessionHolder;
import gamesdk.UserCenterDialog;
import gamesdk.UserCenterOpenTask;
import gamesdk.UserCenterTask;

import java.util.List;

public class UserCenterLayout extends LinearLayout implements DebouncedClickListener {

    public Activity activity;

    public final UserCenterDialog callback;
    public FragmentManager fragmentManager;

    public UserBean userBean;

    public LinearLayout labelContainer;

    public DisplayMetrics displayMetrics;

    /**
     * 功能列表块
     *
     * @param bean 服务器配置数据
     * @return 功能块view
     */
    public final View createEntryView(UserCenterBean bean) {
        // Types -1 to 6 each get an icon and a click handler. Types -1 and 0 pass the URL; 1, 2, 4
        // and 6 pass the subtitle as the link; 3 and 5 receive only this layout. Any other type is
        // logged and the view is set GONE but still returned, so the caller still adds it and it
        // takes no space.
        int type = bean.getType();
        String title = bean.getTitle();
        String link = bean.getSubTitle();
        String url = bean.getUrl();
        int resourceId = ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_button_label_usercenter");
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
        // The caller then adds the view to a row without params, which gives it that row's
        // defaults.
        View view = inflater.inflate(resourceId, null);
        ImageView iconView = view.findViewById(ResourceUtils2.getViewId(activity, "iv_icon"));
        iconView.setVisibility(VISIBLE);
        TextView titleView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        titleView.setText(title);

        switch (type) {
            case -1:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_default"));
                view.setOnClickListener(new OpenUrlAction(this, title, url));
                break;
            case 0:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_default"));
                view.setOnClickListener(new PersonalInfoOpener(this, title, url));
                break;
            case 1:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_reset_password"));
                view.setOnClickListener(new ResetPwdSwitcher(this, title, link));
                break;
            case 2:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_user_agreement"));
                view.setOnClickListener(new LicenseLayoutTask(this, title, link));
                break;
            case 3:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_customer_service"));
                view.setOnClickListener(new UserCenterOpenTask(this));
                break;
            case 4:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_delete_account"));
                view.setOnClickListener(new DeleteExplainAction(this, title, link));
                break;
            case 5:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_log_out"));
                view.setOnClickListener(new LogoutDialogShower(this));
                break;
            case 6:
                iconView.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_icon_realname_info"));
                view.setOnClickListener(new UserCenterTask(this, title, link));
                break;
            default:
                DebugLog.log("unknown UserCenterEntryType: " + type);
                view.setVisibility(GONE);
                break;
        }

        return view;
    }

    public final void initView(Context context) {
        // Casts the context to Activity and caches its FragmentManager and DisplayMetrics. The
        // close handler uses the FragmentManager, and the row spacing uses the metrics.
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();
        Resources resources = activity.getResources();
        displayMetrics = resources.getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        int resourceId = context.getResources()
                .getIdentifier("pridevel_gamesdk_fragment_user_center", "layout", context.getPackageName());
        View view = inflater.inflate(resourceId, this);

        // SessionHolder.session is read with no null check here and again below, so a session must
        // exist before this view is built. A null user, or a null uid or phone, leaves those text
        // views as inflated.
        userBean = SessionHolder.session.user;
        View closeButton = view.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        closeButton.setOnClickListener(this);

        TextView titleView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        Typeface font = ResourceUtils2.getSourceHanSerifFont(activity);
        if (font != null) {
            titleView.setTypeface(font);
        }

        TextView userIdView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_passport_id"));
        TextView mobileNumberView = view.findViewById(ResourceUtils2.getViewId(activity, "tv_phone_number"));
        if (userBean != null) {
            if (userBean.getUid() != null) {
                String userId = userBean.getUid();
                userIdView.setText(userId);
            }
            if (userBean.getPhone() != null) {
                String phoneNumber = AccountHelper.maskPhone(userBean.getPhone());
                mobileNumberView.setText(phoneNumber);
            }
        }

        labelContainer = view.findViewById(ResourceUtils2.getViewId(activity, "ll_label"));
        // Removes any children the inflated container already has, so only the generated rows
        // remain.
        labelContainer.removeAllViews();
        LinearLayout.LayoutParams twoLabelsParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row gets no top margin. Every later row gets 8dp converted to pixels and
        // rounded; for example, a density of 2.75 gives round(22.0) = 22 px.
        twoLabelsParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams threeLabelsParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        threeLabelsParams.setMargins(0, Math.round(8.0f * displayMetrics.density), 0, 0);
        // Applying 0 dip gives 0 px at any density. The spacer therefore has zero base width and
        // weight 1, so it takes all leftover row width and pushes the second entry to the far end
        // of the row.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, activity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams paramsSpace
                = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        GameSessionData session = SessionHolder.session;
        // Entries are built only when the config, its category bean and the entry list are all
        // non-null; otherwise the container stays empty. The list is read after
        // sortUserCenterEntryList is called, so the rows follow the list's order at that point.
        if (session.config != null
                && session.config.getSdkCategoryBean() != null
                && session.config.getSdkCategoryBean().getUserCenterEntryList() != null) {
            session.config.getSdkCategoryBean().sortUserCenterEntryList();
            List<UserCenterBean> list = session.config.getSdkCategoryBean().getUserCenterEntryList();

            int listCount = list.size();
            //每一行两个标签
            for (int i = 0; i < listCount; i += 2) {
                // Each row is a new horizontal LinearLayout. It is added to the container before
                // its children are filled in.
                LinearLayout row = new LinearLayout(activity);
                if (i == 0) {
                    labelContainer.addView(row, twoLabelsParams);
                } else {
                    labelContainer.addView(row, threeLabelsParams);
                }

                UserCenterBean b1 = list.get(i);
                View button1 = createEntryView(b1);
                row.addView(button1);

                // 两个标签
                if (i + 1 < listCount) {
                    // The spacer is an invisible TextView with alpha 0. It uses paramsSpace, one
                    // params object shared by every row.
                    TextView spaceView = new TextView(activity);
                    spaceView.setAlpha(0.0f);
                    row.addView(spaceView, paramsSpace);

                    UserCenterBean b2 = list.get(i + 1);
                    View button2 = createEntryView(b2);
                    row.addView(button2);
                }

            }
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        // Only the close button id is matched. It calls BaseDialogFragment.clearDialogStack with
        // the FragmentManager cached in initView; any other click is ignored.
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            BaseDialogFragment.clearDialogStack(fragmentManager);
        }
    }

    public UserCenterLayout(Context context,
                            UserCenterDialog callback
    ) {
        super(context);
        this.callback = callback;
        initView(context);
    }
}
