/*
 * Checks the pieces the screen tests rest on: the Param request cipher, StringUtils' converters
 * and checks, and how HttpRequest reports results. The cipher test pins a key and ciphertext for a
 * fixed timestamp, then decrypts a getParam envelope with the key derived from its own ts. The
 * HTTP test uses get, which waits on the looper for the callback and checks that it ran on the
 * main thread, against a closed port, a failing path and servers from replyServer that answer a
 * fixed body.
 */
package com.zennoria.ugirls;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;
import com.zz.sdk.crypto.Param;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: request encryption, StringUtils, HttpRequest's results. */
public class RulesTest extends AppTestBase {

    @Test
    public void requestEncryptionRoundTrip() throws Exception {
        // a fixed timestamp gives a known key and ciphertext
        String key = Param.getEvenStr(Param.encodeByMD5("1700000000"));
        assertEquals("22e860032ec40c39", key);
        assertEquals("8BAFA8BF443E26C81DE4799706EA466A", Param.encrypt(key, "{\"a\":1}"));
        // Decrypted text carries zero padding, which is stripped before comparing.
        assertEquals("{\"a\":1}", Param.decrypt(key, "8BAFA8BF443E26C81DE4799706EA466A").replace("\0", ""));

        // what a service sends comes back whole with the key derived from ts alone
        JSONObject sent = new JSONObject().put("username", "tester").put("page_index", 2)
                .put("content", StringUtils.string2Unicode("你好"));
        JSONObject param = Param.getParam(sent);
        String ts = param.getString("ts");
        // ts is in seconds and must be within two of now.
        assertTrue(Math.abs(Long.parseLong(ts) - System.currentTimeMillis() / 1000) <= 2);
        String plain = Param.decrypt(Param.getEvenStr(Param.encodeByMD5(ts)), param.getString("p"));
        assertEquals(sent.toString(), plain.replaceAll("\0+$", ""));

        // zero padding only up to a whole block: 16 bytes stay one block
        assertEquals(32, Param.encrypt(key, "{\"abcdefghi\":12}").length());
    }

    @Test
    public void stringUtilsConvertersAndChecks() {
        String text = "尤豆 Ugirls\n\"1\"";
        assertEquals(text, StringUtils.unicode2String(StringUtils.string2Unicode(text)));
        // Each character becomes four lower-case hex digits, ASCII included.
        assertEquals("\\u4e2d\\u0041", StringUtils.string2Unicode("中A"));
        // Either hex case decodes.
        assertEquals("a中b中", StringUtils.unicode2String("a\\u4e2db\\u4E2D"));
        assertNull(StringUtils.unicode2String(null));
        assertNull(StringUtils.string2Unicode(null));
        // Text without a full four-hex-digit escape passes unchanged, a lone backslash and short
        // or non-hex escapes included.
        for (String plain : new String[] {"", "普通 text", "C:\\users\\x", "\\u12", "\\uzzzz"}) {
            assertEquals(plain, StringUtils.unicode2String(plain));
        }

        assertTrue(StringUtils.isEnglish("Tester"));
        // Only letters count: null, empty, digits, a space or non-Latin text all give false.
        for (String name : new String[] {null, "", "tester1", "test er", "测试"}) {
            assertFalse(name, StringUtils.isEnglish(name));
        }

        assertEquals("g1_01.png", StringUtils.getFileNameFromUrl("http://127.0.0.1:1/img/g1_01.png"));
        // The query and fragment are dropped before the last path segment is taken, even when the
        // query holds a slash.
        assertEquals("b.jpg", StringUtils.getFileNameFromUrl("http://host/a/b.jpg?x=1/2#top"));
    }

    @Test
    public void httpRequestResults() throws Exception {
        // Binding port 0 and closing it gives a port nothing listens on, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertFailure(get("http://127.0.0.1:" + closed.getLocalPort() + "/x"));
        assertFailure(get(host().replace("meinv_web/", "mv/1.mp4")));

        // String data comes back as it was sent; object data comes back as JSON text.
        assertEquals("[1,\"a\"]", reply("{\"code\":0,\"msg\":\"ok\",\"data\":\"[1,\\\"a\\\"]\"}").data);
        ResultBean object = reply("{\"code\":3,\"msg\":\"m\",\"data\":{\"x\":[1]}}");
        assertEquals(3, object.code);
        assertEquals("m", object.msg);
        assertEquals("{\"x\":[1]}", object.data);
    }

    private static void assertFailure(ResultBean bean) {
        assertNotEquals(0, bean.code);
        assertNotNull(bean.msg);
    }

    /** HttpRequest's result for the url, checked to arrive on the main thread. */
    private static ResultBean get(String url) {
        ResultBean[] result = new ResultBean[1];
        // One-element arrays let the callback write results the test then reads.
        boolean[] onMain = new boolean[1];
        HttpRequest.getInstance().get(url, bean -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            result[0] = bean;
        });
        waitFor("the result of " + url, () -> result[0] != null);
        assertTrue(onMain[0]);
        return result[0];
    }

    /** HttpRequest's result for a server answering this body. */
    private static ResultBean reply(String body) throws Exception {
        HttpServer server = replyServer(body);
        try {
            return get("http://127.0.0.1:" + server.getAddress().getPort() + "/r");
        } finally {
            server.stop(0);
        }
    }
}
