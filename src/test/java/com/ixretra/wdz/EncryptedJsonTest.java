package com.ixretra.wdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixretra.wdz.proto.req.ReqLogin;
import com.ixretra.wdz.proto.resp.RespAppDatas;
import com.ixretra.wdz.util.json.HttpWrapUtils;
import com.ixretra.wdz.util.json.JsonWriter;
import com.ixretra.wdz.util.json.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EncryptedJsonTest {

    @Test
    public void beansRoundTripAndFailuresGoToTheLog() {
        String[] keyIv = SDK.getInstance().getServerKeyIv(RuntimeEnvironment.getApplication());
        ReqLogin login = new ReqLogin();
        login.setType(2);
        login.setLoginName("13800000000");
        login.setLoginPass("pa\"ss");
        ReqLogin loginBack = HttpWrapUtils.decodeObject(HttpWrapUtils.encodeObject(login, keyIv), keyIv, ReqLogin.class);
        assertEquals(Integer.valueOf(2), loginBack.getType());
        assertEquals("13800000000", loginBack.getLoginName());
        assertEquals("pa\"ss", loginBack.getLoginPass());

        RespAppDatas.RespAppData app = new RespAppDatas.RespAppData();
        app.setPkg("com.example.a");
        app.setAid("7");
        RespAppDatas apps = new RespAppDatas();
        apps.setResult(1000);
        apps.setAppDatas(Arrays.asList(app));
        RespAppDatas appsBack = HttpWrapUtils.decodeObject(HttpWrapUtils.encodeObject(apps, keyIv), keyIv, RespAppDatas.class);
        assertEquals(Integer.valueOf(1000), appsBack.getResult());
        assertEquals("com.example.a", appsBack.getAppDatas().get(0).getPkg());
        assertEquals("7", appsBack.getAppDatas().get(0).getAid());

        final List<String> failures = new ArrayList<>();
        HttpWrapUtils.useLog(new Log() {
            public void info(String msg) {
            }

            public void exception(String msg, Throwable e) {
                failures.add(msg);
            }
        });
        assertNull(HttpWrapUtils.decodeObject("not*encrypted", keyIv, RespAppDatas.class));
        assertNull(HttpWrapUtils.encodeObject(login, new String[]{"short"}));
        assertEquals(Arrays.asList("decodeObject failed", "encodeObject failed"), failures);
    }

    @Test
    public void collectionsEnumsNullsAndAwkwardTextAreWrittenAsJson() throws Exception {
        JsonWriter writer = new JsonWriter();
        Map<String, Object> map = new HashMap<>();
        map.put("none", null);
        map.put("unit", TimeUnit.SECONDS);
        map.put("rows", Arrays.asList(Arrays.asList(1, 2), Collections.singletonMap("k", "v")));
        JSONObject json = new JSONObject(writer.toJson(map));
        assertTrue(json.has("none") && json.isNull("none"));
        assertEquals("SECONDS", json.getString("unit"));
        JSONArray rows = json.getJSONArray("rows");
        assertEquals(2, rows.getJSONArray(0).getInt(1));
        assertEquals("v", rows.getJSONObject(1).getString("k"));

        assertEquals("\"A\"", writer.toJson('A'));
        assertEquals("null", writer.toJson(Double.NaN));
        assertEquals("\"a\\u000ab\\u0009\"", writer.toJson("a\nb\t"));
    }
}
