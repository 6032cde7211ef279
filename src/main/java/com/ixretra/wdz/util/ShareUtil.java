/*
 * Builds a webpage share message (link, title, description and a PNG thumbnail) and sends it
 * through the given IWXAPI, with scene passed straight into the request. One variant takes its
 * thumbnail from the app's logo resource at 150x150. The other decodes caller-supplied bytes at
 * 120x120 and still sends the message if that fails, just without a thumbnail. Both use
 * bmpToByteArray to turn the scaled bitmap into PNG bytes and free it.
 */
package com.ixretra.wdz.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixretra.wdz.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class ShareUtil {



    /**
     * 分享到微信
     */
    public static void shareToWeCaht(IWXAPI iwxapi, Activity activity, String title, String content, String shareUrl, Integer scene) {
        WXWebpageObject wxLink = new WXWebpageObject();
        wxLink.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(wxLink);
        msg.title = title;
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo);
        // Filtering is on, so the logo is smoothed when resized to the fixed 150x150 thumbnail.
        Bitmap tb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        // Passing true recycles the scaled copy once it is encoded, since only the bytes are kept.
        msg.thumbData = bmpToByteArray(tb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request is tagged with a "webpage" prefix plus the current time in milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    public static void shareToWeCaht(IWXAPI iwxapi, Activity activity, String title, String content, String shareUrl, byte[] bytes, Integer scene) {
        WXWebpageObject wxLink = new WXWebpageObject();
        wxLink.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(wxLink);
        msg.title = title;
        msg.description = content;
        try {


            // A null array throws here and undecodable data makes the scaling below throw; both
            // are caught, so the message goes out with no thumbData.
            Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap tb = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            thumb.recycle();
            msg.thumbData = bmpToByteArray(tb, true);
        }catch(Exception e){
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    /**
     * needRecycle true frees bmp after compression, so the caller must not use that bitmap
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
