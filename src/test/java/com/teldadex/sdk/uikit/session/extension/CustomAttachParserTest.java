/*
 * Round-trips custom attachments through the wire format: the JSON produced by toJson(true) is
 * parsed back into the same attachment class with its fields intact. An unknown type, or text that
 * is not JSON, gives null instead of an exception. The test runs under plain JUnit without the
 * Android host.
 */
package com.teldadex.sdk.uikit.session.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class CustomAttachParserTest {

    @Test
    public void chatHistoryAndStickerSurviveTheWireFormat() {
        CustomAttachParser parser = new CustomAttachParser();

        ChatHistoryAttachement history = new ChatHistoryAttachement(Arrays.asList("m1", "m2"), Arrays.asList("A: hi", "B: yo"));
        Object back = parser.parse(history.toJson(true));
        assertTrue(back instanceof ChatHistoryAttachement);
        ChatHistoryAttachement h = (ChatHistoryAttachement) back;
        // The chat history attachment keeps type code 6 through the round trip.
        assertEquals(6, h.getType());
        assertEquals(Arrays.asList("m1", "m2"), h.getMsgIds());
        assertEquals(Arrays.asList("A: hi", "B: yo"), h.getShortContents());

        StickerAttachment sticker = (StickerAttachment) parser.parse(new StickerAttachment("ajmd", "ajmd001.png").toJson(true));
        assertEquals("ajmd", sticker.getCatalog());
        // The sticker was built from "ajmd001.png", but its chartlet comes back without the ".png"
        // suffix.
        assertEquals("ajmd001", sticker.getChartlet());
    }

    @Test
    public void unknownTypeOrBrokenJsonGivesNoAttachment() {
        CustomAttachParser parser = new CustomAttachParser();
        // Well-formed JSON with an unhandled type gives null, just as unparseable text does.
        assertNull(parser.parse("{\"type\":99,\"data\":{}}"));
        assertNull(parser.parse("not json"));
    }
}
