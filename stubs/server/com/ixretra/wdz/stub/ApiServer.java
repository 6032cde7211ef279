/*
 * Stand-in for the app's API server (http://server.example/api.do), which can't be had here: a small
 * working replacement on NanoHTTPD at 127.0.0.1. Runs and tests reach it through the JVM's
 * http.proxyHost/http.proxyPort, so the app's URLs stay as written. It speaks the app's protocol
 * (AES-encrypted JSON bodies and answers, an encrypted app_head, a session cookie) and takes its
 * accounts, app list, newest versions and gift from server.json beside it.
 */
package com.ixretra.wdz.stub;

import com.ixretra.wdz.APPConfig;
import com.ixretra.wdz.proto.req.HttpHead;
import com.ixretra.wdz.proto.req.ReqLogin;
import com.ixretra.wdz.proto.req.ReqUid;
import com.ixretra.wdz.proto.req.ReqVersion;
import com.ixretra.wdz.proto.req.ReqWXAuth;
import com.ixretra.wdz.util.AES;
import com.ixretra.wdz.util.json.HttpWrapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

public class ApiServer extends NanoHTTPD {
    private final String[] keyIv = {APPConfig.AES_KEY, APPConfig.AES_IV};
    private final JSONObject data;
    /** Every user: uid, phone, password, openid, unionid, parentId, channelId, giftTaken. */
    public final List<JSONObject> users = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();

    public ApiServer() throws Exception {
        super("127.0.0.1", 0);
        InputStream in = ApiServer.class.getResourceAsStream("server.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            bytes.write(b);
        }
        data = new JSONObject(bytes.toString("utf-8"));
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            users.add(accounts.getJSONObject(i));
        }
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public ApiServer startAsProxy() throws Exception {
        start(SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getListeningPort()));
        return this;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> body = new HashMap<>();
        JSONObject answer = new JSONObject();
        String cookie = null;
        try {
            session.parseBody(body);
            String text = body.get("postData");
            if (HttpWrapUtils.decodeObject(session.getHeaders().get("app_head"), keyIv, HttpHead.class) == null) {
                answer.put("result", 1001).put("msg", "bad app_head");
            } else switch (String.valueOf(session.getParms().get("act"))) {
                case "login":
                    ReqLogin login = HttpWrapUtils.decodeObject(text, keyIv, ReqLogin.class);
                    boolean byPhone = login.getType() == 2;
                    JSONObject user = find(byPhone ? "phone" : "openid", login.getLoginName());
                    if (user == null || !login.getLoginPass().equals(user.optString(byPhone ? "password" : "unionid"))) {
                        answer.put("result", user == null ? 1002 : 1003).put("msg", user == null ? "用户不存在" : "密码错误");
                    } else {
                        cookie = loggedIn(user, answer);
                    }
                    break;
                case "wxAuth":
                    ReqWXAuth auth = HttpWrapUtils.decodeObject(text, keyIv, ReqWXAuth.class);
                    if (auth.getCode() == null || auth.getCode().isEmpty()) {
                        answer.put("result", 1004).put("msg", "code为空");
                        break;
                    }
                    JSONObject wxUser = find("openid", "o-" + auth.getCode());
                    if (wxUser == null) {
                        wxUser = new JSONObject().put("uid", 1001 + users.size()).put("openid", "o-" + auth.getCode())
                                .put("unionid", "u-" + auth.getCode());
                        users.add(wxUser);
                    }
                    wxUser.put("parentId", auth.getParentId()).put("channelId", auth.getChannelId());
                    cookie = loggedIn(wxUser, answer);
                    break;
                case "appData":
                    answer.put("result", 1000).put("appDatas", data.getJSONArray("apps"));
                    break;
                case "getVersion":
                    ReqVersion version = HttpWrapUtils.decodeObject(text, keyIv, ReqVersion.class);
                    JSONObject newest = data.getJSONObject("versions").optJSONObject(String.valueOf(version.getAppId()));
                    if (newest == null) {
                        answer.put("result", 1005).put("msg", "未知应用");
                    } else {
                        answer.put("result", 1000).put("ver", newest.getString("ver")).put("url", newest.getString("url"))
                                .put("update", newer(newest.getString("ver"), version.getVer()));
                    }
                    break;
                case "gift":
                    ReqUid reqUid = HttpWrapUtils.decodeObject(text, keyIv, ReqUid.class);
                    JSONObject owner = find("uid", String.valueOf(reqUid.getUid()));
                    String sid = session.getCookies().read("SID");
                    if (owner == null || !reqUid.getUid().equals(sessions.get(sid))) {
                        answer.put("result", 1006).put("msg", "请先登录");
                    } else if (owner.optBoolean("giftTaken")) {
                        answer.put("result", 1007).put("msg", "礼包已领取");
                    } else {
                        owner.put("giftTaken", true);
                        answer.put("result", 1000).put("gift", data.getString("gift"));
                    }
                    break;
                default:
                    answer.put("result", 1008).put("msg", "unknown act");
            }
            Response response = newFixedLengthResponse(Response.Status.OK, "text/plain",
                    AES.encrypt(answer.toString(), keyIv[0], keyIv[1]));
            if (cookie != null) {
                response.addHeader("set-cookie", "SID=" + cookie + "; Path=/");
            }
            return response;
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject find(String key, String value) {
        for (JSONObject user : users) {
            if (user.optString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private String loggedIn(JSONObject user, JSONObject answer) throws Exception {
        answer.put("result", 1000).put("msg", "登录成功").put("uid", user.getInt("uid"))
                .put("openid", user.opt("openid")).put("unionid", user.opt("unionid"));
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user.getInt("uid"));
        return sid;
    }

    /** Whether dotted version a is newer than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
