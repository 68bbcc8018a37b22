// Stand-in for a closed channel share plugin (TapTap, channel 6, images; not in the tree; listed
// in assets/share_plugin_config.json with the TapTap app's "package_name"). It hands the image to
// that app with ACTION_SEND through ShareProxyActivity and reports by ShareApiResultCode: 0 when
// the app returns RESULT_OK, 1 otherwise; 9 before init, 6 for other types, 2 without an image
// path, 3 when the file is missing, 7 when the app is not installed, 8 when it can't be started.
package com.pridevel.share.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridevel.share.callback.MJShareApiCallback;
import com.pridevel.share.contacts.MJShareConst;
import com.pridevel.share.contacts.MJShareData;
import com.pridevel.share.model.SharePlugin;
import com.pridevel.share.utils.AssetUtils;
import com.pridevel.share.widget.ActivityResultRouter;
import com.pridevel.share.widget.ShareProxyActivity;
import com.pridevel.share.widget.ShareProxyController;
import com.pridevel.share.widget.ShareProxyExecutor;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TapTapSharePlugin implements SharePlugin {

    private static final int REQUEST_CODE = 0x7A6;
    private String packageName;

    @Override
    public void initApplication(Application app) {
    }

    @Override
    public void init(Context context) {
        packageName = AssetUtils.getChannelConfig(context, "TapTapSharePlugin", "package_name");
    }

    @Override
    public List<String> getSupportShareType() {
        return Collections.singletonList(MJShareConst.ShareType.TYPE_IMG);
    }

    @Override
    public Set<Integer> getShareChannelId() {
        return Collections.singleton(MJShareConst.ShareChannelId.TAPTAP);
    }

    @Override
    public void share(Context context, int channel, String shareType, MJShareData shareData, final MJShareApiCallback callback) {
        if (TextUtils.isEmpty(packageName)) {
            callback.onResult(MJShareConst.ShareApiResultCode.NEED_INIT, "not initialised");
            return;
        }
        if (!getSupportShareType().contains(shareType)) {
            callback.onResult(MJShareConst.ShareApiResultCode.PLATFORM_NOT_SUPPORT, "type " + shareType);
            return;
        }
        if (shareData == null || TextUtils.isEmpty(shareData.getImgPath())) {
            callback.onResult(MJShareConst.ShareApiResultCode.ILLEGAL_PARAMS, "no image");
            return;
        }
        File image = new File(shareData.getImgPath());
        if (!image.isFile()) {
            callback.onResult(MJShareConst.ShareApiResultCode.FILE_NOT_EXIST, image.getPath());
            return;
        }
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setPackage(packageName)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))
                .putExtra(Intent.EXTRA_TITLE, shareData.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareData.getDesc());
        if (send.resolveActivity(context.getPackageManager()) == null) {
            callback.onResult(MJShareConst.ShareApiResultCode.PLATFORM_NOT_INSTALL, packageName);
            return;
        }
        ShareProxyExecutor.set(() -> {
            Activity proxy = ShareProxyExecutor.getActivity();
            ActivityResultRouter.register(REQUEST_CODE, (requestCode, resultCode, data) -> {
                ActivityResultRouter.unregister(REQUEST_CODE);
                ShareProxyController.finish();
                if (resultCode == Activity.RESULT_OK) {
                    callback.onResult(MJShareConst.ShareApiResultCode.SUCCESS, "");
                } else {
                    callback.onResult(MJShareConst.ShareApiResultCode.USER_CANCEL, "cancel");
                }
            });
            try {
                proxy.startActivityForResult(send, REQUEST_CODE);
            } catch (Exception e) {
                ActivityResultRouter.unregister(REQUEST_CODE);
                ShareProxyController.finish();
                callback.onResult(MJShareConst.ShareApiResultCode.PLATFORM_SHARE_FAILED, String.valueOf(e.getMessage()));
            }
        });
        Intent proxyIntent = new Intent(context, ShareProxyActivity.class);
        if (!(context instanceof Activity)) {
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(proxyIntent);
    }
}
