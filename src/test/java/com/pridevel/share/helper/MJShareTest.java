/*
 * Shares an image through the union SDK to a TapTap app that is registered in Robolectric's
 * package manager, once with an accepted result and once with a cancelled one. The helper share()
 * walks the whole chain. shareWithApi starts ShareProxyActivity, the proxy starts an ACTION_SEND
 * for result aimed at the TapTap package with the image's file URI, and the result fed back to the
 * proxy reaches the share listener. Recorded calls are cleared between rounds so each await sees
 * only its own outcome.
 */
package com.pridevel.share.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.share.contacts.MJShareData;
import com.pridevel.share.widget.ShareProxyActivity;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share: the configured TapTap plugin lists channel 6 for images and hands the image to the TapTap app
 * through the proxy activity; the app's answer reaches the share listener (OK: success; back: failed).
 */
@RunWith(RobolectricTestRunner.class)
public class MJShareTest extends ServerTestBase {

    @Test
    public void imageGoesToTapTapAndItsAnswerComesBack() throws Exception {
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");
        // The channels configured for "img" come back as the text "[6]".
        assertEquals("[6]", MJUnionHelper.getShareChannelList("img"));

        // The device has the TapTap app, which takes shared images.
        ComponentName tapTap = new ComponentName("com.taptap", "com.taptap.ShareActivity");
        // Registering the activity with an image ACTION_SEND filter lets the send intent resolve
        // to it in the shadow package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tapTap);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tapTap, filter);
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The assertions compare only the file's path and URI, so four bytes are enough
            // content.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        MJShareData data = new MJShareData();
        data.setTitle("title");
        data.setDesc("desc");
        data.setImgPath(image.getPath());

        // RESULT_OK reaches onSuccess, which is recorded as "share 0".
        assertEquals("share 0", share(activity, calls, data, Activity.RESULT_OK));
        // Clearing stops the second await("share") from returning the first round's entry.
        calls.calls.clear();
        assertEquals("share failed", share(activity, calls, data, Activity.RESULT_CANCELED));
    }

    /** Shares, lets the proxy hand the image to TapTap, answers as TapTap with the result code, and returns what the listener heard. */
    private String share(Activity activity, UnionCalls calls, MJShareData data, int resultCode) throws Exception {
        MJUnionHelper.shareWithApi(activity, 6, "img", data);
        // Robolectric records started activities instead of launching them, so the proxy is built
        // by hand from the captured intent.
        Intent proxyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        Activity proxy = Robolectric.buildActivity(ShareProxyActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentForResult send = shadowOf(proxy).getNextStartedActivityForResult();
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.intent.getAction());
        assertEquals("com.taptap", send.intent.getPackage());
        assertEquals(Uri.fromFile(new File(data.getImgPath())), send.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Delivers the result as TapTap would, against the recorded send intent.
        shadowOf(proxy).receiveResult(send.intent, resultCode, null);
        String result = calls.await("share");
        AppHarness.settle(100);
        // The proxy is finishing once it has passed the result on.
        assertTrue(proxy.isFinishing());
        return result;
    }
}
