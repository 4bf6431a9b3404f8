/*
 * Checks that CommonJSONParser turns JSON text into plain Java values, with objects as Maps,
 * arrays as Lists, whole numbers as Integer and booleans as Boolean, nested at every depth.
 * Malformed text and null input must both yield null instead of throwing.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonJSONParserTest {

    @Test
    public void parseNestsMapsAndLists() {
        Map<String, Object> m = new CommonJSONParser().parse("{\"s\":\"a\",\"i\":3,\"b\":true,\"o\":{\"k\":[1,\"x\",{\"y\":false}]}}");
        assertEquals("a", m.get("s"));
        // Compared with an Integer, so a parser returning Long or Double for 3 would fail here.
        assertEquals(3, m.get("i"));
        assertEquals(true, m.get("b"));
        assertEquals(Arrays.asList(1, "x", Collections.singletonMap("y", false)), ((Map<?, ?>) m.get("o")).get("k"));
        assertNull(new CommonJSONParser().parse("{bad"));
        assertNull(new CommonJSONParser().parse(null));
    }
}
