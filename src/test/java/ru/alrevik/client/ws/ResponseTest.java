/*
 * Checks how responses parse the service's JSON. A refused call keeps the server's ErrorText or
 * gets a non-empty error of its own, and text that is not JSON fails with an error. An empty body
 * fails with an empty error, and a part whose cross references are null still parses.
 */
package ru.alrevik.client.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.alrevik.client.AppTest;
import ru.alrevik.client.ws.response.EvaluateDetailInfoArlResponse;
import ru.alrevik.client.ws.response.SimpleResponse;
import ru.alrevik.client.ws.response.UserResponse;

public class ResponseTest extends AppTest {

    @Test
    public void failedCallsKeepTheServersErrorOrTheParseError() {
        SimpleResponse refused = new SimpleResponse();
        refused.parse("{\"OperationSuccess\":false,\"ErrorText\":\"Пользователь не найден\"}");
        assertFalse(refused.isSuccess());
        assertEquals("Пользователь не найден", refused.getError());

        SimpleResponse noText = new SimpleResponse();
        noText.parse("{\"OperationSuccess\":false}");
        assertFalse(noText.isSuccess());
        // The server sent no ErrorText, yet the error is still filled in.
        assertNotEquals("", noText.getError());

        SimpleResponse notJson = new SimpleResponse();
        notJson.parse("Connection refused");
        assertFalse(notJson.isSuccess());
        assertNotEquals("", notJson.getError());

        SimpleResponse empty = new SimpleResponse();
        empty.parse("");
        assertFalse(empty.isSuccess());
        // Unlike the non-JSON reply above, an empty body fails with no error text.
        assertEquals("", empty.getError());

        // a successful status whose payload does not parse turns into a failure
        UserResponse broken = new UserResponse();
        broken.parse("{\"OperationSuccess\":true}");
        assertFalse(broken.isSuccess());
        assertNotEquals("", broken.getError());
    }

    @Test
    public void aPartWithoutCrossReferencesStillParses() {
        EvaluateDetailInfoArlResponse detail = new EvaluateDetailInfoArlResponse();
        detail.parse("{\"OperationSuccess\":true,\"DetailInformation\":{\"DetailArticle\":\"90915-YZZE1\","
                + "\"DetailManufacturer\":\"TOYOTA\",\"DetailCompleteDescription\":\"Фильтр масляный\",\"DetailCrosses\":null}}");
        assertTrue(detail.isSuccess());
        // The name is taken from DetailCompleteDescription.
        assertEquals("Фильтр масляный", detail.getName());
        // A null DetailCrosses gives an empty list, not null.
        assertTrue(detail.getCrosses().isEmpty());
    }
}
