/*
 * Checks, under Robolectric, that both overloads of ShareUtil.shareToWeCaht (with and without
 * thumbnail bytes) send a WeChat webpage request with the given title, text, URL and scene. A
 * dynamic proxy of IWXAPI records every sendReq argument in order.
 */
package com.ixretra.wdz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void bothFormsSendAWebpageMessage() {
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy records each sendReq argument and answers true, and answers false to any other
        // method.
        IWXAPI weChat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((SendMessageToWX.Req) args[0]));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil.shareToWeCaht(weChat, activity, "Title", "Text", "http://server.example/a.do", SendMessageToWX.Req.WXSceneSession);
        // The second overload takes prepared thumbnail bytes, built here from a blank 200×200
        // bitmap.
        byte[] png = ShareUtil.bmpToByteArray(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), true);
        ShareUtil.shareToWeCaht(weChat, activity, "Title", "Text", "http://server.example/a.do", png, SendMessageToWX.Req.WXSceneTimeline);

        assertEquals(2, sent.size());
        for (SendMessageToWX.Req req : sent) {
            assertEquals("Title", req.message.title);
            assertEquals("Text", req.message.description);
            assertEquals("http://server.example/a.do", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // Both requests must carry a thumbnail, including the first call, which was given no
            // image.
            assertTrue(req.message.thumbData.length > 0);
        }
        // The list keeps call order, so the first request is the session share and the second is
        // the timeline share.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
    }
}
