/*
 * Drives HttpManager's data center against the server, waiting for it before each test. Each
 * request reports through one shared listener into the single-slot answer array. await idles until
 * a reply lands, clears the slot and parses the body. Calls must therefore go one at a time, each
 * followed by await.
 */
package com.lt.econimics.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lt.econimics.utils.MD5Generator;
import com.lt.zaobao.AppTestRunner;
import com.lt.zaobao.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HttpManagerTest {
    /** What one call answered: "succ:" + body or "fail:" + code. */
    private final String[] answer = new String[1];

    /**
     * Both callbacks write the same slot; the test thread reads it only after idleUntil has seen
     * it set.
     */
    private final IDataCenter.IDataCenterEvent event = new IDataCenter.IDataCenterEvent() {
        @Override
        public void onDataRequestSucc(String resultInfo) {
            answer[0] = "succ:" + resultInfo;
        }

        @Override
        public void onDataRequestFail(int errorNo, String errorInfo) {
            answer[0] = "fail:" + errorNo;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestApp.waitForServer();
    }

    private JSONObject await() throws Exception {
        TestApp.idleUntil(() -> answer[0] != null);
        String a = answer[0];
        // Clearing the slot makes the next await wait for a new reply instead of returning this
        // one again.
        answer[0] = null;
        // A fail reply fails the test with its text as the message; otherwise the five-character
        // "succ:" prefix is cut off before parsing.
        assertFalse(a, a.startsWith("fail:"));
        return new JSONObject(a.substring(5));
    }

    @Test
    public void registersThenLogsInAndRefusesWrongPassword() throws Exception {
        // nanoTime gives a new e-mail on each run, so registration never meets an account that
        // already exists.
        String email = "dc" + System.nanoTime() + "@example.com";
        IDataCenter dc = HttpManager.getDataCenter();

        dc.register(event, HttpManager.HttpMethod.POST, email, "dc" + (System.nanoTime() % 100000),
                MD5Generator.getMD5("secret1"), "key");
        assertEquals("200", await().getString("code"));

        dc.login(event, HttpManager.HttpMethod.POST, email, MD5Generator.getMD5("secret1"), "key");
        JSONObject ok = await();
        assertEquals("200", ok.getString("code"));
        assertFalse(ok.getJSONObject("result").getString("access_token").isEmpty());

        // A wrong password still comes back through the success callback; the refusal is the "401"
        // code inside the body.
        dc.login(event, HttpManager.HttpMethod.POST, email, MD5Generator.getMD5("wrong1"), "key");
        assertEquals("401", await().getString("code"));
    }

    @Test
    public void nonOkStatusIsAFailWithItsCode() throws Exception {
        // An unknown token yields a non-OK HTTP status, which arrives through the fail callback
        // carrying that status.
        HttpManager.getDataCenter().sendWeibo(event, HttpManager.HttpMethod.POST, "no-such-token", "hello", null);
        TestApp.idleUntil(() -> answer[0] != null);
        assertEquals("fail:401", answer[0]);
    }
}
