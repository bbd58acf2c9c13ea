package com.quavevex;

import static org.junit.Assert.assertEquals;

import com.quavevex.utils.HttpUrlConnection;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginServerTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void usLoginAnswersASeedUserAndRefusesAWrongPassword() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", "parent1");
		params.put("password", "123456");
		JSONObject ok = new JSONObject(HttpUrlConnection.doPost("us_login.i", params));
		assertEquals("1", ok.getString("state"));
		assertEquals("2", ok.getString("type"));
		assertEquals("张家长", ok.getJSONObject("users").getString("name"));
		assertEquals("touxiang/p1.png", ok.getJSONObject("users").getString("photo"));

		params.put("password", "654321");
		assertEquals("0", new JSONObject(HttpUrlConnection.doPost("us_login.i", params)).getString("state"));
	}
}
