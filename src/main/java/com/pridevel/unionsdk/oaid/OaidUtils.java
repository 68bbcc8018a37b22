/*
 * Obtains the device OAID through MdidSdkHelper and derives a persisted, hashed device id.
 * initApplication loads the native library and reads any cached certificate text from preferences.
 * getOaidPem downloads the certificate in a background task, and handlePEMContent then stores it
 * and may rerun initOaid once. initOaid sets up the certificate and SDK. On failure codes it calls
 * onSupport itself with a new IdSupplierImpl; otherwise the SDK reports back through onSupport,
 * since this object is the listener passed to InitSdk. onSupport writes the OAID and, if none
 * exists yet, a device id into BaseInfo and preferences. initApplication must run first, because
 * every other path uses the stored application.
 */
package com.pridevel.unionsdk.oaid;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.DeviceUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.MD5Utils;
import com.pridevel.unionsdk.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OaidUtils implements IIdentifierListener {

    /**
     * volatile is required by the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private volatile static OaidUtils mInstance;
    /**
     * Becomes true once InitCert succeeds. While it stays true and no key change is flagged,
     * initOaid skips certificate setup.
     */
    private boolean isCertInit = false;
    private boolean isKeyChanged = false;  //oaid pem key是否变化过
    /**
     * hasRetry is never reset, so handlePEMContent can trigger at most one extra initOaid for the
     * life of the singleton.
     */
    private boolean hasRetry = false;  //pem key变化后是否已经重试过初始化

    /**
     * Certificate text passed to InitCert; it stays empty until read from preferences or
     * downloaded.
     */
    private String key = "";
	private String oaidUrl;
	
	public String getOaidUrl() {
		return oaidUrl;
	}

	public void setOaidUrl(String oaidUrl) {
		this.oaidUrl = oaidUrl;
	}
    /**
     * Collects " ;reason" fragments appended by initOaid and onSupport. It is never cleared, so
     * repeated initialisations keep adding to it.
     */
    private String oaidInfo = "";  //oaid 相关信息
    private Application application;

    public static OaidUtils getInstance() {
        if (mInstance == null) {
            synchronized (OaidUtils.class) {
                if (mInstance == null) {
                    mInstance = new OaidUtils();
                }
            }
        }
        return mInstance;
    }

    public String getOaidInfo() {
        return oaidInfo;
    }

    public void initApplication(Application application) {
        // application is stored before the try, so later calls have a context even if the library
        // fails to load.
        this.application = application;
        try {
            // If loading throws, the catch also skips reading the cached key. key then stays
            // empty, and getOaidPem will download it.
            System.loadLibrary("msaoaidsec");
            LogUtils.log("oaid library init");
            key = SPUtils.getString(application, "pridevel_unionsdk_oaidpem", "oaidPem");
            if(TextUtils.isEmpty(key)){
            	LogUtils.log("oaidPem is empty");
            }
        } catch (Throwable e) {
            LogUtils.log("oaid library init Exception" +e.getMessage());
        }
    }

    public void getOaidPem(boolean getPemSaveOnly) {
        String pemAddress = getOaidUrl();

        if (pemAddress != null && !TextUtils.isEmpty(pemAddress)) {
            if (TextUtils.isEmpty(key) || getPemSaveOnly) {
                if (pemAddress.trim().startsWith("http://") || pemAddress.trim().startsWith("https://")) {
                    LogUtils.dev("oaidUrl = " + pemAddress);
                    // The result arrives later in ReadPEMTask.onPostExecute on the main thread, so
                    // key is not updated when this method returns.
                    new ReadPEMTask().execute(pemAddress);
                } else {
                    LogUtils.log("Invalid oaidUrl: " + pemAddress);
                }
            }

        }

    }

    @Override
    public void onSupport(IdSupplier supplier) {

        // A null supplier returns before anything is set, so this call changes neither the OAID
        // nor the device id.
        if (supplier == null) {
        	LogUtils.dev("onSupport: supplier is null!");
            return;
        }
        boolean isLimited = supplier.isLimited();
        LogUtils.dev("oaid isLimited = " + isLimited);
        String oaid = "";
        // When tracking is limited, oaid stays empty, and the cached value is not restored below
        // either.
        if (!isLimited) {
            if (supplier.getOAID() != null) {
                oaid = supplier.getOAID();
            }
        } else {
            oaidInfo += " ;oaid is isLimited";
        }
        LogUtils.dev("oaid = " + oaid);
        String deviceId;

        // A valid OAID is stored in BaseInfo and cached. An invalid one falls back to the cached
        // OAID, unless tracking is limited, in which case BaseInfo keeps whatever OAID it had.
        if (DeviceUtils.isValidDeviceID(oaid)) {
            BaseInfo.setOaid(oaid);
            SPUtils.putString(application, "pridevel_unionsdk_deviceId", "oaid", oaid);

        } else {
            oaidInfo += " ;oaid is inValid";
            if (!isLimited) {
                String oldOaid = SPUtils.getString(application, "pridevel_unionsdk_deviceId", "oaid");
                LogUtils.dev("oldOaid = " + oldOaid);
                BaseInfo.setOaid(oldOaid);
            }
        }
        // A device id is generated only when BaseInfo has none. The check below uses the local
        // oaid from this call, not the cached fallback placed in BaseInfo, so a cached OAID is not
        // used as a source here.
        if (TextUtils.isEmpty(BaseInfo.getDeviceId())) {
            //生成device_id（优先级从高到低：imei>oaid>android_id>UUID）
            if (DeviceUtils.isValidDeviceID(BaseInfo.getImei())) {
                oaid = BaseInfo.getImei();
                LogUtils.log("generate deviceId with imei");
            } else if (DeviceUtils.isValidDeviceID(oaid)) {
                LogUtils.log("generate deviceId with oaid");
            } else if (DeviceUtils.isValidDeviceID(BaseInfo.getAndroidId())) {
                oaid = BaseInfo.getAndroidId();
                LogUtils.log("generate deviceId with AndroidID");
            } else {
                oaid = BaseInfo.getDevice_uuid();
                LogUtils.log("generate deviceId with UUID");
            }
            // The chosen source is hashed before storing. For example, with an invalid imei and a
            // valid OAID, deviceId is the MD5 of the OAID.
            deviceId = MD5Utils.MD5(oaid);
            SPUtils.putString(application, "pridevel_unionsdk_deviceId", "deviceId", deviceId);
            BaseInfo.setDeviceId(deviceId);
        }

    }

    public void initOaid() {

        // isKeyChanged is never cleared, so after one key change every later initOaid repeats
        // InitCert.
        if (!isCertInit || isKeyChanged) {// 证书未初始化成功，或key有更新时，重新初始化证书
            try {
                // If InitCert throws an Error, the assignment is skipped and isCertInit keeps its
                // earlier value.
                isCertInit = MdidSdkHelper.InitCert(application, key);
                LogUtils.dev("initOaid");
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                LogUtils.dev("getDeviceIds: cert init failed");
            }
        }
        try {
            // A 5000 ms global timeout is set before InitSdk; an Error here is logged and
            // initialisation continues.
            MdidSdkHelper.setGlobalTimeout(5000);
        }
        catch (Error e){
            e.printStackTrace();
        }
        // If InitSdk throws, the code stays 0 and falls through to the unknown-code branch, which
        // still calls onSupport.
        int initSdkCode = 0;
        try {
            initSdkCode = MdidSdkHelper.InitSdk(application, true, true, false, false, this);
        }
        catch (Error e){
            LogUtils.dev("oaid initSdk error:" + e.getMessage());
            e.printStackTrace();
        }
        // On failure codes this new supplier is passed to onSupport, so the stored-value and
        // device id fallback logic runs even without a result from the SDK.
        IdSupplierImpl supplier = new IdSupplierImpl();
        // The codes are told apart only by the conditions their log lines name. The "result delay"
        // and "result ok" codes are the only branches that skip onSupport and leave the result to
        // the SDK's callback.
        if (initSdkCode == 1008616) {
            LogUtils.dev("cert not init or check not pass");
            oaidInfo += " ;oaid cert not init or check not pass";
            //oaid证书出错 延迟重新访问pem文件获取证书
             new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     getOaidPem(true);
                 }
             }, 3000);
            onSupport(supplier);

        } else if (initSdkCode == 1008612) {
            LogUtils.dev("device not supported");
            oaidInfo += " ;oaid device not supported";
            onSupport(supplier);


        } else if (initSdkCode == 1008613) {
            LogUtils.dev("failed to load config file");
            oaidInfo += " ;oaid failed to load config file";
            onSupport(supplier);

        } else if (initSdkCode == 1008611) {
            LogUtils.dev("manufacturer not supported");
            oaidInfo += " ;oaid manufacturer not supported";
            onSupport(supplier);


        } else if (initSdkCode == 1008615) {
            LogUtils.dev("sdk call error");
            oaidInfo += " ;oaid sdk call error";
            onSupport(supplier);


        } else if (initSdkCode == 1008614) {
            LogUtils.dev("result delay (async)");

        } else if (initSdkCode == 1008610) {
            LogUtils.dev("result ok (sync)");


        } else {
            LogUtils.dev("getDeviceIds: unknown code: " + initSdkCode);
            oaidInfo += " ;oaid unknown code: " + initSdkCode;
            onSupport(supplier);

        }
    }

    // 异步读取pem文件
    private class ReadPEMTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used. It returns null on a non-200 status or any
            // exception, and onPostExecute treats null as nothing to do.
            String pemAddress = params[0];

            HttpURLConnection conn = null;
            try {
                URL url = new URL(pemAddress);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == 200) {
                	InputStream stream = conn.getInputStream();
                    // 读取输入流内容到字符串
                    return readStream(stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    // The finally block runs after readStream has produced the return value, so
                    // the body is fully read before disconnect.
                    conn.disconnect();
                }
            }
            return null;

        }

        private String readStream(InputStream inputStream) {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                // The bytes are decoded with the platform's default charset.
                return outputStream.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
                
            }finally{
            	try {
            		inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
            }
        }

        @Override
        protected void onPostExecute(String pemContent) {
        	LogUtils.dev("oaidPem onPostExecute");
            if (pemContent != null && !TextUtils.isEmpty(pemContent)) {
                handlePEMContent(pemContent);
            } else {
            	LogUtils.dev("oaidPem pemContent is empty");
            }
        }
    }

    /**
     * Used only for comparison. The raw text, not the normalised form, is what gets stored and
     * later passed to InitCert.
     */
    private String normalizePem(String pem) {
        if (pem == null) return null;
        return pem
                .replace("\r\n", "\n") // 统一换行符
                .trim()                // 去除前后空格
                .replace("\uFEFF", ""); // 去除 BOM（如果有）
    }

    // 处理旧的key与新的key是否更变过
    private void handlePEMContent(String pemKey) {
        LogUtils.dev("oaidPem Content = " + pemKey);
        // key is replaced before comparing, so a later InitCert uses the downloaded text even when
        // it matches the old one.
        key = pemKey;

        // 获取旧的key（用于比较）
        String oldPemKey = SPUtils.getString(application, "pridevel_unionsdk_oaidpem", "oaidPem");
        // First download: the text is saved, and if the certificate never initialised, initOaid is
        // retried once.
        if (TextUtils.isEmpty(oldPemKey)) {  //无旧key，则保存当前key
            SPUtils.putString(application, "pridevel_unionsdk_oaidpem", "oaidPem",  pemKey);
            LogUtils.dev("first time save oaidPem");
            // 证书未初始化成功时，用新key重新初始化一次oaid
            if (!isCertInit && !hasRetry) {
                hasRetry = true;
                initOaid();
            }
            return;
        }

        else {  //有旧key，则保存新key并比较新旧key
        	SPUtils.putString(application, "pridevel_unionsdk_oaidpem", "oaidPem",  pemKey);
           // Texts that are equal after normalising count as unchanged. For example, "abc\r\n" and
           // "abc" match, so there is no re-initialisation.
           if(!TextUtils.equals(normalizePem(oldPemKey), normalizePem(pemKey))){
        	   isKeyChanged = true;
        	   LogUtils.dev("pemKey changed");
               // key有变化，重新初始化一次oaid
               if(!hasRetry){
                   LogUtils.dev("init oaid retry");
            	   hasRetry = true;
            	   initOaid();
            	   
               }
               
           }else{
        	   LogUtils.dev("oldPemKey not changed");
           }
        }

    }
}
