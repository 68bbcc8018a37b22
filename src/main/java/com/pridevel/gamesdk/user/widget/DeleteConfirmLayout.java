/*
 * Shows the last confirmation step of a deletion flow: an account when a UserCenterDialog callback
 * is given, or a game character when a CharacterDeleteCenterFragment callback is given. initView
 * inflates the layout, builds the agreement text with one tappable AgreementLinkSpan and wires the
 * buttons. Touches on that text go through onAgreementTouch and getSpanAt, which share the
 * pressedSpan field to track the highlighted link during one gesture. Confirm requires the
 * agreement box to be ticked, then shows a loading dialog and sends the stored credentials to the
 * delete request that matches the mode.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;

import gamesdk.AccountCancelRequest;
import gamesdk.CharacterDeleteCenterFragment;
import gamesdk.AccountDeleteRequest;
import gamesdk.DeleteConfirmAttachListener;
import gamesdk.BaseDialogFragment;
import gamesdk.DeleteAccountCallback2;
import gamesdk.DeleteConfirmCallback;
import gamesdk.AgreementLinkSpan;
import gamesdk.ZeroMetricSpan;
import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.ResourceUtils2;
import gamesdk.TipDialogHelper;
import gamesdk.SessionHolder;
import gamesdk.UserCenterDialog;

import java.util.HashMap;

public class DeleteConfirmLayout extends LinearLayout implements DebouncedClickListener {
    public Activity activity;
    public final UserCenterDialog accountCallback;
    public final CharacterDeleteCenterFragment characterCallback;
    public CheckBox agreeCheckBox;
    public FragmentManager fragmentManager;

    // Link span currently pressed in the agreement text
    public AgreementLinkSpan pressedSpan;
    /**
     * These values are fixed at construction; the title is only shown in the header, and the four
     * credentials are passed unchanged to the delete request on confirm.
     */
    public final String title;
    public final String account;
    public final String password;
    public final String token;
    public final String verifyCode;

    /**
     * Every field is assigned before initView runs, because initView reads the title and both
     * callbacks while building the view.
     */
    public DeleteConfirmLayout(Activity activity, UserCenterDialog accountCallback, CharacterDeleteCenterFragment characterCallback, String title, String account, String password, String token, String verifyCode) {
        super(activity);
        this.accountCallback = accountCallback;
        this.characterCallback = characterCallback;
        this.title = title;
        this.account = account;
        this.password = password;
        this.token = token;
        this.verifyCode = verifyCode;
        initView(activity);
    }

    public final void initView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // needed later for resource lookups, dialogs and the FragmentManager.
        activity = (Activity) context;
        fragmentManager = activity.getFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(context.getResources().getIdentifier("pridevel_gamesdk_fragment_delete_confirm", "layout", context.getPackageName()), this);

        //title
        TextView tvTitle = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        tvTitle.setText(this.title);
        Typeface typeface = ResourceUtils2.getSourceHanSerifFont(activity);

        //check
        agreeCheckBox = rootView.findViewById(ResourceUtils2.getViewId(activity, "check_box"));

        //check tip
        TextView tvCheckTip = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_check_tip"));
        tvCheckTip.setMovementMethod(LinkMovementMethod.getInstance());

        String tips;
        String linkText;
        tips = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_tip");
        linkText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_agreement");
        // A non-null character callback switches both the tip and its link text to the character
        // strings, even when an account callback is also set, while the buttons below follow the
        // account callback first.
        if (characterCallback != null) {
            tips = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_tip");
            linkText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_agreement");
        }
        SpannableStringBuilder spanTips = new SpannableStringBuilder();
        spanTips.append(tips);
        // The span starts one character before the link text and ends one after it. For example,
        // link text of length 6 found at index 5 gives a span over offsets 4 to 12. A match at
        // index 0, or no match (-1), leaves the text with no link.
        int index = tips.indexOf(linkText);
        if (index > 0) {
            spanTips.setSpan(new AgreementLinkSpan(this), index - 1, index + linkText.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvCheckTip.setText(spanTips, TextView.BufferType.SPANNABLE);
        tvCheckTip.setFocusable(false);
        tvCheckTip.setFocusableInTouchMode(false);

        // Setup touch handling for the agreement link spans
        setupAgreementLinkPressState(tvCheckTip);

        //confirm
        LinearLayout llConfirm = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        TextView tvName = llConfirm.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));

        //title
        LinearLayout llBack = rootView.findViewById(ResourceUtils2.getViewId(activity, "ll_back"));
        View ivClose = rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_close"));
        TextView tvTitleTip = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_tip_title"));
        TextView tvContentTip = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_tip_content"));
        // Only account mode gives the back row a listener. In character mode the back row is
        // hidden and only the close icon responds. With neither callback set, neither gets a
        // listener and both tip texts keep their layout defaults.
        if (accountCallback != null) {
            llBack.setOnClickListener(this);
            ivClose.setOnClickListener(this);

            tvTitleTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_tip_title"));
            tvContentTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_tip_content"));
        } else if (characterCallback != null) {
            llBack.setVisibility(View.GONE);
            ivClose.setOnClickListener(this);
            // This cast requires tv_tip_title to sit inside a RelativeLayout. The 84 dp top margin
            // goes through dpToPx before being set as a pixel margin.
            RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) tvTitleTip.getLayoutParams();
            titleLp.topMargin = ResourceUtils2.dpToPx(activity, 84.0F);
            tvTitleTip.setLayoutParams(titleLp);

            tvTitleTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_tip_title"));
            tvContentTip.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_game_character_tip_content"));
        }

        if (typeface != null) {
            tvTitle.setTypeface(typeface);
        }
        tvName.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_confirm"));

        llConfirm.setOnClickListener(this);

        this.addOnAttachStateChangeListener(new DeleteConfirmAttachListener(this));
    }

    /**
     * Sets up touch handling for the agreement link spans
     */
    private void setupAgreementLinkPressState(TextView textView) {
        // Cover every link span with a ZeroMetricSpan
        Spannable spannable = (Spannable) textView.getText();
        AgreementLinkSpan[] linkSpans = spannable.getSpans(0, spannable.length(), AgreementLinkSpan.class);

        for (AgreementLinkSpan linkSpan : linkSpans) {
            spannable.setSpan(new ZeroMetricSpan(),
                    spannable.getSpanStart(linkSpan),
                    spannable.getSpanEnd(linkSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // When this listener returns true, TextView's own touch handling is skipped, and with it
        // the LinkMovementMethod set above. Because onAgreementTouch returns true for spanned
        // text, it alone handles presses and clicks on the agreement link.
        textView.setOnTouchListener((v, event) -> onAgreementTouch(textView, v, event));
    }

    /**
     * Touch handler for the agreement link spans
     * Handles tap highlighting and click events for agreement links
     */
    private boolean onAgreementTouch(TextView textView, View view, MotionEvent e) {
        // Returning false for text without spans lets the TextView handle the event normally.
        if (!(textView.getText() instanceof Spanned)) {
            return false;
        }

        int action = e.getActionMasked();

        // Each new press clears the earlier highlight before looking up a span, so at most one
        // span is highlighted at a time. A press outside any link leaves pressedSpan null, and the
        // rest of that gesture changes nothing.
        if (action == MotionEvent.ACTION_DOWN) {
            // Clear any previously highlighted span
            if (pressedSpan != null) {
                pressedSpan.highlighted = false;
            }
            pressedSpan = getSpanAt(textView, e);
            if (pressedSpan != null) {
                pressedSpan.highlighted = true;
            }
            textView.invalidate(); // Force redraw to show highlight

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (pressedSpan != null) {
                // Dragging off the link removes the highlight and dragging back on restores it;
                // the span stays pressed either way until the gesture ends.
                boolean isStillPressing = getSpanAt(textView, e) == pressedSpan;
                pressedSpan.highlighted = isStillPressing;
                textView.invalidate(); // Force redraw for highlight changes
            }

        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_POINTER_DOWN) {

            // A second finger going down or a cancel ends the press with no click. A click fires
            // only on ACTION_UP released over the same span that was pressed.
            if (pressedSpan != null) {
                boolean wasUp = (action == MotionEvent.ACTION_UP);
                boolean wasReleasedInSpan = wasUp && getSpanAt(textView, e) == pressedSpan;

                pressedSpan.highlighted = false;
                // pressedSpan is cleared before onClick runs, so the next gesture starts with no
                // span pressed whatever the click does.
                AgreementLinkSpan spanToClick = pressedSpan;
                pressedSpan = null;
                textView.invalidate();

                if (wasReleasedInSpan) {
                    spanToClick.onClick(view);
                    return true;
                }
            }
        }

        // Every other event on spanned text, including touches outside the link, is consumed as
        // well, so the TextView never handles taps on this text itself.
        return true;
    }

    /**
     * Gets the agreement link span at touch coordinates
     */
    public static AgreementLinkSpan getSpanAt(TextView textView, MotionEvent e) {
        // The TextView has no Layout until it has been laid out, so touches before then find no
        // span.
        Layout layout = textView.getLayout();
        if (layout == null) return null;

        // Check if touch is within text area
        if (e.getX() < 0 || e.getX() >= textView.getWidth() ||
                e.getY() < 0 || e.getY() >= textView.getHeight()) {
            return null;
        }

        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        // For example, a touch at x=50 with 16 px total left padding and no scroll maps to layout
        // x=34.
        int x = (int) e.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) e.getY() - textView.getTotalPaddingTop() + textView.getScrollY();

        if (y < 0 || y >= layout.getHeight()) {
            return null;
        }

        int line = layout.getLineForVertical(y);
        // Touches to the left or right of a line's text are rejected; otherwise
        // getOffsetForHorizontal would snap them to the nearest character and count blank space
        // beside a short line as a tap on the link.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }

        int offset = layout.getOffsetForHorizontal(line, x);

        // Find the link span at this offset
        Spanned spanned = (Spanned) textView.getText();
        // A zero-length query returns the spans that cover that offset. initView sets only one
        // AgreementLinkSpan, so the first match is that span.
        AgreementLinkSpan[] spans = spanned.getSpans(offset, offset, AgreementLinkSpan.class);

        return spans.length > 0 ? spans[0] : null;
    }


    @Override
    public final void onDebouncedClick(View v) {
        if (v.getId() == ResourceUtils2.getViewId(activity, "ll_back")) {
            if (accountCallback != null) {
                // Back returns the account dialog to its user center screen.
                accountCallback.showUserCenter(activity);
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // An unticked box stops here with a tip dialog; no analytics event, loading dialog or
            // request is produced.
            if (!agreeCheckBox.isChecked()) {
                TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_agreement_uncheck"), null);
                return;
            }
            if (accountCallback != null) {
                MJGSDKHelper.analytics("sdk_account_delete_confirm_click", new HashMap<>());
                LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
                loadingDialog.show();
                // The loading dialog is passed to DeleteAccountCallback2 together with this
                // layout, and that callback receives the request's result.
                AccountCancelRequest.requestAccountCancel(0, this.account, this.password, this.token, this.verifyCode, new DeleteAccountCallback2(this, loadingDialog));
            } else if (characterCallback != null) {
                // Character deletion needs a signed-in session user; without one the click returns
                // silently. A null uid or utoken is sent as an empty string.
                UserBean userBean = SessionHolder.session.user;
                if (userBean == null) {
                    return;
                }
                String uid = userBean.getUid() != null ? userBean.getUid() : "";
                String utoken = userBean.getUtoken() != null ? userBean.getUtoken() : "";
                LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
                loadingDialog.show();
                MJGSDKHelper.analytics("sdk_game_account_delete_confirm_click", new HashMap<>());
                AccountDeleteRequest.requestAccountDeletion(0, this.account, this.password, this.token, this.verifyCode, utoken, uid, new DeleteConfirmCallback(this, loadingDialog));
            }
        } else if (v.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            if (accountCallback != null || characterCallback != null) {
                // Close clears the whole dialog stack in either mode.
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        }
    }

}
