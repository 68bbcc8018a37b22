/*
 * Lazily created singleton that keeps a default game policy group in memory and persists the
 * groups a user agreed to as JSON strings in shared preferences. Each setter turns a bean into a
 * JSON object and stores its text. Each getter parses that text back with opt* reads, so absent
 * fields come back as empty strings, 0 or false. getAgreementList builds a title/type/webPageUrl
 * array from the agreed game group, falling back to the in-memory default. Per-uid methods keep
 * both group kinds for many users in one merged object, and a boolean tracks the policy popup.
 */
package com.pridevel.unionsdk.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the policy groups the user agreed to in the private "pridevel_unionsdk_user_config"
 * preferences. "agreedGameGroupBean" and "agreedCompanyGroupBean" hold one group each, and the
 * last write wins. "agreedGroupPolicyByUid" holds a JSON object keyed by uid. Every writer and
 * reader below must agree on the field names: type, id, version and policyList, whose entries hold
 * show, title, type, version and webPageUrl.
 */
public class PolicyManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a half-built instance.
     */
    private volatile static PolicyManager mInstance = null;

    private static final String PRIDEVEL_UNIONSDK_USER_CONFIG = "pridevel_unionsdk_user_config";

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static PolicyManager getInstance() {
        if (mInstance == null) {
            synchronized (PolicyManager.class) {
                if (mInstance == null) {
                    mInstance = new PolicyManager();
                }
            }
        }
        return mInstance;
    }

    /*APP 打包或保持的协议信息*/
    private GameGroupBean defaultGameGroupBean;

    /**
     * This group is held only in memory by the singleton, so it stays unset until
     * setDefaultGameGroupBean runs in the current process. getAgreementList falls back to it when
     * no agreed game group is stored.
     */
    public GameGroupBean getDefaultGameGroupBean() {
        return defaultGameGroupBean;
    }

    public void setDefaultGameGroupBean(GameGroupBean defaultGameGroupBean) {
        this.defaultGameGroupBean = defaultGameGroupBean;
    }

    /* 用户已经协议的协议内容*/

    /*
     *获取 "[{"title": "<title>","type": "PRIVACY","webPageUrl": "<webPageUrl>"}]" 字符串
     * */
    public String getAgreementList(Context context) {
        // A stored agreed game group takes priority over the default. A malformed stored value
        // also yields null here and so falls through to the default.
        GameGroupBean gameGroupBean = this.getAgreedGameGroupPolicy(context);
        if (gameGroupBean == null) {
            if (this.getDefaultGameGroupBean() != null) {
                JSONArray jsonAarry = new JSONArray();
                try {
                    // The default branch copies URLs unchanged, without the groupVersion suffix. A
                    // null policy list throws inside the try, is caught, and the method then
                    // returns an empty string.
                    for (GameGroupBean.GamePolicyBean gamePolicyBean : this.getDefaultGameGroupBean().getPolicyList()) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("title", gamePolicyBean.getTitle());
                        jobj.put("type", gamePolicyBean.getType());
                        jobj.put("webPageUrl", gamePolicyBean.getWebPageUrl());
                        jsonAarry.put(jobj);
                    }

                    return jsonAarry.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Returns an empty string, not an empty JSON array, when there is neither an agreed
            // nor a default group or when building failed.
            return "";
        } else {
            JSONArray jsonAarry = new JSONArray();
            try {

                final int groupVersion = gameGroupBean.getVersion();

                for (GameGroupBean.GamePolicyBean gamePolicyBean : gameGroupBean.getPolicyList()) {
                    // Version 0, which is also what a missing stored version reads back as, keeps
                    // the URL as is. Otherwise the group version is appended, so "a/privacy" with
                    // version 3 becomes "a/privacy?groupVersion=3".
                    String webPageUrl = groupVersion == 0 ? gamePolicyBean.getWebPageUrl() : gamePolicyBean.getWebPageUrl() + "?groupVersion=" + groupVersion;
                    // Only title, type and webPageUrl are emitted; each policy's show flag and
                    // version are left out of the result.
                    JSONObject jobj = new JSONObject();
                    jobj.put("title", gamePolicyBean.getTitle());
                    jobj.put("type", gamePolicyBean.getType());
                    jobj.put("webPageUrl", webPageUrl);
                    jsonAarry.put(jobj);
                }
                return jsonAarry.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when building from the agreed group throws, such as on a null policy list.
        return "";
    }

    /**
     * Overwrites the single stored agreed game group, and a null context or bean is ignored. A
     * null policy list is saved as an empty array. A null string field is dropped by
     * JSONObject.put and reads back as an empty string.
     */
    public void setAgreedGameGroupPolicy(Context context, GameGroupBean bean) {
        if (context == null || bean == null) {
            return;
        }
        try {
            JSONObject agreedBean = new JSONObject();
            agreedBean.put("type", bean.getType());
            agreedBean.put("id", bean.getId());
            agreedBean.put("version", bean.getVersion());
            JSONArray policyArr = new JSONArray();
            if (bean.getPolicyList() != null) {
                for (GameGroupBean.GamePolicyBean policy : bean.getPolicyList()) {
                    JSONObject policyObj = new JSONObject();
                    policyObj.put("show", policy.isShow());
                    policyObj.put("title", policy.getTitle());
                    policyObj.put("type", policy.getType());
                    policyObj.put("version", policy.getVersion());
                    policyObj.put("webPageUrl", policy.getWebPageUrl());
                    policyArr.put(policyObj);
                }
            }
            agreedBean.put("policyList", policyArr);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getAgreedGameGroupPolicy already sees the new value.
            SharedPreferences sharedPreferences = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("agreedGameGroupBean", agreedBean.toString());
            editor.apply();
            LogUtils.dev("saveAgreedGameGroupBean:" + agreedBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Company counterpart of setAgreedGameGroupPolicy, stored under its own key, so saving one
     * group kind never touches the other.
     */
    public void setAgreedCompanyGroupPolicy(Context context, CompanyGroupBean bean) {
        if (context == null || bean == null) {
            return;
        }
        try {
            JSONObject agreedBean = new JSONObject();
            agreedBean.put("type", bean.getType());
            agreedBean.put("id", bean.getId());
            agreedBean.put("version", bean.getVersion());
            JSONArray policyArr = new JSONArray();
            if (bean.getPolicyList() != null) {
                for (CompanyGroupBean.CompanyPolicyBean policy : bean.getPolicyList()) {
                    JSONObject policyObj = new JSONObject();
                    policyObj.put("show", policy.isShow());
                    policyObj.put("title", policy.getTitle());
                    policyObj.put("type", policy.getType());
                    policyObj.put("version", policy.getVersion());
                    policyObj.put("webPageUrl", policy.getWebPageUrl());
                    policyArr.put(policyObj);
                }
            }
            agreedBean.put("policyList", policyArr);
            SharedPreferences sharedPreferences = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("agreedCompanyGroupBean", agreedBean.toString());
            editor.apply();
            LogUtils.dev("saveAgreedCompanyGroupBean:" + agreedBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存按 UID 存储的协议信息（统一 key: agreedGroupPolicyByUid）
     * @param context Context
     * @param uid 用户 UID
     * @param companyBean 公司协议组（可为 null）
     * @param gameBean 游戏协议组（可为 null）
     */
    public void setAgreedGroupBeanByUid(Context context, String uid, CompanyGroupBean companyBean, GameGroupBean gameBean) {
        // A null or empty uid is ignored, so nothing is ever stored under an empty key.
        if (context == null || uid == null || TextUtils.isEmpty(uid)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        try {
            // Reads the whole existing map and writes it back, so entries for other uids are kept.
            String existing = sharedPreferences.getString("agreedGroupPolicyByUid", "");
            JSONObject rootJson;
            if (TextUtils.isEmpty(existing)) {
                rootJson = new JSONObject();
            } else {
                // A malformed stored string throws here, and the catch then skips the write,
                // leaving the old value in place.
                rootJson = new JSONObject(existing);
            }
            // The uid's entry is rebuilt from scratch. Passing a null companyBean for a uid that
            // already had a company group removes that group.
            JSONObject uidJson = new JSONObject();
            if (companyBean != null) {
                uidJson.put("companyGroup", buildCompanyGroupJson(companyBean));
            }
            if (gameBean != null) {
                uidJson.put("gameGroup", buildGameGroupJson(gameBean));
            }
            // Replaces any existing entry for the same uid instead of merging into it.
            rootJson.put(uid, uidJson);
            sharedPreferences.edit().putString("agreedGroupPolicyByUid", rootJson.toString()).apply();
            LogUtils.dev("saveAgreedGroupPolicyByUid uid=" + uid + " data=" + uidJson);
        } catch (JSONException e) {
            LogUtils.dev("JSONException e:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Produces the same object shape as setAgreedCompanyGroupPolicy, and parseCompanyGroupBean
     * reads it back.
     */
    private JSONObject buildCompanyGroupJson(CompanyGroupBean bean) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", bean.getType());
        json.put("id", bean.getId());
        json.put("version", bean.getVersion());
        JSONArray policyArr = new JSONArray();
        if (bean.getPolicyList() != null) {
            for (CompanyGroupBean.CompanyPolicyBean policy : bean.getPolicyList()) {
                JSONObject policyObj = new JSONObject();
                policyObj.put("show", policy.isShow());
                policyObj.put("title", policy.getTitle());
                policyObj.put("type", policy.getType());
                policyObj.put("version", policy.getVersion());
                policyObj.put("webPageUrl", policy.getWebPageUrl());
                policyArr.put(policyObj);
            }
        }
        json.put("policyList", policyArr);
        return json;
    }

    /**
     * Game counterpart of buildCompanyGroupJson, read back by parseGameGroupBean.
     */
    private JSONObject buildGameGroupJson(GameGroupBean bean) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", bean.getType());
        json.put("id", bean.getId());
        json.put("version", bean.getVersion());
        JSONArray policyArr = new JSONArray();
        if (bean.getPolicyList() != null) {
            for (GameGroupBean.GamePolicyBean policy : bean.getPolicyList()) {
                JSONObject policyObj = new JSONObject();
                policyObj.put("show", policy.isShow());
                policyObj.put("title", policy.getTitle());
                policyObj.put("type", policy.getType());
                policyObj.put("version", policy.getVersion());
                policyObj.put("webPageUrl", policy.getWebPageUrl());
                policyArr.put(policyObj);
            }
        }
        json.put("policyList", policyArr);
        return json;
    }

    /**
     * Returns null for a null context, an empty stored value or unparsable JSON. Otherwise it
     * returns a bean whose missing fields hold the opt* defaults.
     */
    public GameGroupBean getAgreedGameGroupPolicy(Context context) {
        if (context == null) {
            return null;
        }
        final SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String agreedGameGroupBeanJson = sp.getString("agreedGameGroupBean", "");
        LogUtils.dev("agreed gameGroupBean json = " + agreedGameGroupBeanJson);

        if (TextUtils.isEmpty(agreedGameGroupBeanJson)) {
            return null;
        }
        try {
            JSONObject agreedJson = new JSONObject(agreedGameGroupBeanJson);
            GameGroupBean bean = new GameGroupBean();
            bean.setType(agreedJson.optString("type"));
            bean.setId(agreedJson.optString("id"));
            bean.setVersion(agreedJson.optInt("version"));
            // Without a policyList array, setPolicyList is skipped and the bean keeps whatever
            // list GameGroupBean starts with.
            JSONArray policyArr = agreedJson.optJSONArray("policyList");
            if (policyArr != null) {
                List<GameGroupBean.GamePolicyBean> policyList = new java.util.ArrayList<>();
                for (int i = 0; i < policyArr.length(); i++) {
                    // getJSONObject throws when an entry is not an object. That abandons the whole
                    // parse and returns null rather than a partial list.
                    JSONObject policyJson = policyArr.getJSONObject(i);
                    GameGroupBean.GamePolicyBean policyBean = new GameGroupBean.GamePolicyBean();
                    policyBean.setShow(policyJson.optBoolean("show"));
                    policyBean.setTitle(policyJson.optString("title"));
                    policyBean.setType(policyJson.optString("type"));
                    policyBean.setVersion(policyJson.optInt("version"));
                    policyBean.setWebPageUrl(policyJson.optString("webPageUrl"));
                    policyList.add(policyBean);
                }
                bean.setPolicyList(policyList);
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same parsing as getAgreedGameGroupPolicy, but reading the company key, with the same null
     * cases.
     */
    public CompanyGroupBean getAgreedCompanyGroupPolicy(Context context) {
        if (context == null) {
            return null;
        }
        final SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String agreedCompanyGroupBeanJson = sp.getString("agreedCompanyGroupBean", "");
        LogUtils.dev("agreed companyGroupBean json = " + agreedCompanyGroupBeanJson);

        if (TextUtils.isEmpty(agreedCompanyGroupBeanJson)) {
            return null;
        }
        try {
            JSONObject agreedJson = new JSONObject(agreedCompanyGroupBeanJson);
            CompanyGroupBean bean = new CompanyGroupBean();
            bean.setType(agreedJson.optString("type"));
            bean.setId(agreedJson.optString("id"));
            bean.setVersion(agreedJson.optInt("version"));
            JSONArray policyArr = agreedJson.optJSONArray("policyList");
            if (policyArr != null) {
                List<CompanyGroupBean.CompanyPolicyBean> policyList = new java.util.ArrayList<>();
                for (int i = 0; i < policyArr.length(); i++) {
                    JSONObject policyJson = policyArr.getJSONObject(i);
                    CompanyGroupBean.CompanyPolicyBean policyBean = new CompanyGroupBean.CompanyPolicyBean();
                    policyBean.setShow(policyJson.optBoolean("show"));
                    policyBean.setTitle(policyJson.optString("title"));
                    policyBean.setType(policyJson.optString("type"));
                    policyBean.setVersion(policyJson.optInt("version"));
                    policyBean.setWebPageUrl(policyJson.optString("webPageUrl"));
                    policyList.add(policyBean);
                }
                bean.setPolicyList(policyList);
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 SharedPreferences 获取按 UID 存储的公司协议信息（读取 agreedGroupPolicyByUid）
     * @param context Context
     * @param uid 用户 UID
     * @return 该 UID 对应的 CompanyGroupBean，不存在则返回 null
     */
    public CompanyGroupBean getAgreedCompanyGroupPolicyByUid(Context context, String uid) {
        // Walks root, then uid, then companyGroup, returning null at the first missing level. A
        // uid saved with only a game group therefore yields null here.
        if (context == null || uid == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        final SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String json = sp.getString("agreedGroupPolicyByUid", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONObject uidJson = rootJson.optJSONObject(uid);
            if (uidJson == null) {
                return null;
            }
            JSONObject companyJson = uidJson.optJSONObject("companyGroup");
            if (companyJson == null) {
                return null;
            }
            return parseCompanyGroupBean(companyJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 SharedPreferences 获取按 UID 存储的游戏协议信息（读取 agreedGroupPolicyByUid）
     * @param context Context
     * @param uid 用户 UID
     * @return 该 UID 对应的 GameGroupBean，不存在则返回 null
     */
    public GameGroupBean getAgreedGameGroupPolicyByUid(Context context, String uid) {
        // Same walk as getAgreedCompanyGroupPolicyByUid, but ending at the gameGroup entry.
        if (context == null || uid == null || TextUtils.isEmpty(uid)) {
            return null;
        }
        final SharedPreferences sp = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        String json = sp.getString("agreedGroupPolicyByUid", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(json);
            JSONObject uidJson = rootJson.optJSONObject(uid);
            if (uidJson == null) {
                return null;
            }
            JSONObject gameJson = uidJson.optJSONObject("gameGroup");
            if (gameJson == null) {
                return null;
            }
            return parseGameGroupBean(gameJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by the per-uid company reader. It repeats the inline parsing of
     * getAgreedCompanyGroupPolicy, so a field rename has to be made in both places.
     */
    private CompanyGroupBean parseCompanyGroupBean(JSONObject json) throws JSONException {
        CompanyGroupBean bean = new CompanyGroupBean();
        bean.setType(json.optString("type"));
        bean.setId(json.optString("id"));
        bean.setVersion(json.optInt("version"));
        JSONArray policyArr = json.optJSONArray("policyList");
        if (policyArr != null) {
            List<CompanyGroupBean.CompanyPolicyBean> policyList = new java.util.ArrayList<>();
            for (int i = 0; i < policyArr.length(); i++) {
                JSONObject policyJson = policyArr.getJSONObject(i);
                CompanyGroupBean.CompanyPolicyBean policyBean = new CompanyGroupBean.CompanyPolicyBean();
                policyBean.setShow(policyJson.optBoolean("show"));
                policyBean.setTitle(policyJson.optString("title"));
                policyBean.setType(policyJson.optString("type"));
                policyBean.setVersion(policyJson.optInt("version"));
                policyBean.setWebPageUrl(policyJson.optString("webPageUrl"));
                policyList.add(policyBean);
            }
            bean.setPolicyList(policyList);
        }
        return bean;
    }

    /**
     * Game counterpart of parseCompanyGroupBean; the same parsing is repeated inline in
     * getAgreedGameGroupPolicy.
     */
    private GameGroupBean parseGameGroupBean(JSONObject json) throws JSONException {
        GameGroupBean bean = new GameGroupBean();
        bean.setType(json.optString("type"));
        bean.setId(json.optString("id"));
        bean.setVersion(json.optInt("version"));
        JSONArray policyArr = json.optJSONArray("policyList");
        if (policyArr != null) {
            List<GameGroupBean.GamePolicyBean> policyList = new java.util.ArrayList<>();
            for (int i = 0; i < policyArr.length(); i++) {
                JSONObject policyJson = policyArr.getJSONObject(i);
                GameGroupBean.GamePolicyBean policyBean = new GameGroupBean.GamePolicyBean();
                policyBean.setShow(policyJson.optBoolean("show"));
                policyBean.setTitle(policyJson.optString("title"));
                policyBean.setType(policyJson.optString("type"));
                policyBean.setVersion(policyJson.optInt("version"));
                policyBean.setWebPageUrl(policyJson.optString("webPageUrl"));
                policyList.add(policyBean);
            }
            bean.setPolicyList(policyList);
        }
        return bean;
    }

    /**
     * Unlike the group setters, there is no null check here, so context must be non-null.
     */
    public void setPolicyPopupFlag(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("policyPopupFlag", flag);
        editor.apply();
    }

    public boolean getPolicyPopupFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIDEVEL_UNIONSDK_USER_CONFIG, Context.MODE_PRIVATE);

        // Reads false until setPolicyPopupFlag has stored a value.
        return sharedPreferences.getBoolean("policyPopupFlag", false);
    }
}
