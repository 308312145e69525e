/*
 * Checks the JSON mapping of the video models: JXVideoModel reads items from the list array into
 * models and writes a model back into a JSON object, JXVideoStyles survives Java serialization,
 * and JXDefinitionModel falls back to presets when given null. The tests also fix the defaults for
 * missing fields and the results for null or list-less input.
 */
package com.ox.jxplayer.ox.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JXVideoModelTest {

    @Test
    public void itemsComeFromListAndGoBackWithEveryKey() throws Exception {
        // Only the list array is read: it holds a full item and an empty one, while the entry
        // under items is not counted.
        JSONObject data = new JSONObject("{\"list\":[{\"url\":\"http://a/1.mp4\",\"width\":720,\"height\":1280,"
                + "\"isLike\":true,\"likeNum\":12,\"vid\":\"v1\",\"userInfo\":{\"uid\":7},"
                + "\"portraitStyles\":[{\"code\":900}]},{}],\"items\":[{}]}");

        List<JXVideoModel> models = JXVideoModel.convertToModels(data, null, true);
        assertEquals(2, models.size());

        JSONObject dic = JXVideoModel.convertToDic(models.get(0));
        assertEquals("v1", dic.getString("vid"));
        assertEquals(7, dic.getJSONObject("userInfo").getInt("uid"));
        assertEquals("http://a/1.mp4", dic.getString("url"));
        assertEquals(720, dic.getInt("width"));
        assertTrue(dic.getBoolean("isLike"));
        assertEquals("12", dic.getString("likeNum"));
        assertEquals(900, dic.getJSONArray("portraitStyles").getJSONObject(0).getInt("code"));
        // Each call builds a new JSONObject, so one caller changing its result does not touch
        // another's.
        assertNotSame(dic, JXVideoModel.convertToDic(models.get(0)));

        // Missing sizes mean "unknown"; missing texts are empty, never null.
        JXVideoModel empty = models.get(1);
        // The default for both sizes is 10000, not 0.
        assertEquals(10000, empty.getWidth());
        assertEquals(10000, empty.getHeight());
        assertEquals("", empty.getUrl());
        assertEquals("", empty.getThumb());
        // The written object carries isCollect, as false, even though the item had no such key.
        assertFalse(JXVideoModel.convertToDic(empty).getBoolean("isCollect"));
    }

    @Test
    public void noListGivesAnEmptyListAndNoModelAnEmptyDictionary() throws Exception {
        // Items under any key other than list are ignored, and null input gives an empty list
        // rather than null.
        assertTrue(JXVideoModel.convertToModels(new JSONObject("{\"data\":[{}]}")).isEmpty());
        assertTrue(JXVideoModel.convertToModels(null).isEmpty());
        // A null model gives an empty JSONObject, not null.
        assertEquals(0, JXVideoModel.convertToDic(null).length());
    }

    @Test
    public void stylesSurviveSerialization() throws Exception {
        JXVideoStyles styles = JXVideoStyles.convertToModel(new JSONObject("{\"like\":{\"code\":701,\"hidden\":true}}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // like holds a nested JSON object; it must come back through ObjectOutputStream and
        // ObjectInputStream with its code and hidden values intact.
        new ObjectOutputStream(bytes).writeObject(styles);
        JXVideoStyles copy = (JXVideoStyles) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(701, copy.getLike().getInt("code"));
        assertTrue(copy.getLike().getBoolean("hidden"));
    }

    @Test
    public void definitionsFallBackToThreePresets() throws Exception {
        List<JXDefinitionModel> presets = JXDefinitionModel.convertToModels(null);
        assertEquals(3, presets.size());
        // There are three presets and the one at index 2 has type 2; a given array replaces them
        // entirely, so one entry yields exactly one model.
        assertEquals(2, presets.get(2).getType());
        List<JXDefinitionModel> given = JXDefinitionModel.convertToModels(
                new org.json.JSONArray("[{\"title\":\"4K\",\"type\":9}]"));
        assertEquals(1, given.size());
        assertEquals("4K", given.get(0).getTitle());
    }
}
