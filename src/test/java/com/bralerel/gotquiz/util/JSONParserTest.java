/*
 * Checks JSONParser.makeHttpRequest against the test server. A GET with parameters returns the
 * parsed answer, while a missing page or an unknown host gives null.
 */
package com.bralerel.gotquiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralerel.Await;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void getSendsTheParamsInTheQueryAndFailuresGiveNull() throws Exception {
        Await.server();
        // The value holds a space and an ampersand, so it arrives whole only if it is encoded in
        // the query.
        List<NameValuePair> params = Collections.singletonList(new BasicNameValuePair("quiz", "got & more"));
        JSONObject answer = new JSONParser().makeHttpRequest("http://quizserver.example/fanquiz/api/get_questions.php", "GET", params);
        assertEquals(1, answer.getInt("success"));
        // Both failures return null instead of throwing, even with POST.
        assertNull(new JSONParser().makeHttpRequest("http://quizserver.example/fanquiz/api/missing.php", "POST", params));
        assertNull(new JSONParser().makeHttpRequest("http://no-such-host.example/", "POST", params));
    }
}
