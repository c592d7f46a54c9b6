/*
 * Checks how BaseActivity turns life-index and UV labels into bar levels 1 to 5, in Chinese and in
 * English, by building the activity with Robolectric and calling its level methods directly. The
 * levels helper runs a row of labels through one method reference, so each method's expectations
 * compare as a single array. The UV test writes the shared ContentUtil.SYS_LANG before each pass,
 * and getUvText then returns labels in that language, which are fed back into getUvLevel.
 */
package com.prilatec.weatherapp.view.activity;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.utils.ContentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.ToIntFunction;

import static org.junit.Assert.*;

public class BaseActivityLevelsTest extends AppTestBase {

    /**
     * Applies f to each label in argument order, so out[i] is the level of texts[i] and an
     * expected array must match the labels one for one in order and length.
     */
    private static int[] levels(ToIntFunction<String> f, String... texts) {
        int[] out = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            out[i] = f.applyAsInt(texts[i]);
        }
        return out;
    }

    // Life-index levels (1-5, Chinese and English labels) that colour the main screen's bars
    @Test
    public void lifeIndexLevels() {
        BaseActivity b = Robolectric.buildActivity(BaseActivity.class).get();
        // The final "?" shows that an unrecognised label yields level 1, the same as "不宜" and
        // "Bad", rather than throwing.
        assertArrayEquals(new int[]{5, 4, 2, 1, 5, 4, 2, 1, 1},
                levels(b::getCwLevel, "适宜", "较适宜", "较不宜", "不宜", "Ideal", "Good", "Not Bad", "Bad", "?"));
        // "不宜" is placed after the English labels here and still maps to 1, so it cannot be told
        // apart from an unknown label.
        assertArrayEquals(new int[]{5, 4, 2, 5, 4, 2, 1, 1},
                levels(b::getSportLevel, "适宜", "较适宜", "较不宜", "Ideal", "Good", "Bad", "不宜", "?"));
        assertArrayEquals(new int[]{5, 4, 3, 2, 1, 1},
                levels(b::getTravLevel, "适宜", "较适宜", "一般", "较不宜", "不适宜", "Ideal"));
        assertArrayEquals(new int[]{5, 4, 1, 5, 4, 1, 1},
                levels(b::getFshLevel, "适宜", "较适宜", "较不宜", "Ideal", "Good", "Bad", "?"));
    }

    // UV bands 0-2, 3-4, 5-6, 7-9, 10+ in zh and en, each giving levels 1-5 ("Very high": English 7-9 is 4)
    @Test
    public void uvTextAndLevelInBothLanguages() {
        BaseActivity b = Robolectric.buildActivity(BaseActivity.class).get();
        String[] nums = {"0", "2", "3", "4", "5", "6", "7", "9", "10", "13"};
        int[] want = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        String[][] texts = {{"最弱", "最弱", "弱", "弱", "中等", "中等", "强", "强", "很强", "很强"},
                {"Low", "Low", "Moderate", "Moderate", "High", "High", "Very high", "Very high", "Extreme", "Extreme"}};
        String[] langs = {"zh", "en"};
        // Each pass sets the global language before any call; for example "7" gives "强" in zh and
        // "Very high" in en, and both map to level 4.
        for (int l = 0; l < 2; l++) {
            ContentUtil.SYS_LANG = langs[l];
            for (int i = 0; i < nums.length; i++) {
                assertEquals(texts[l][i], b.getUvText(nums[i]));
                // The level is computed from the text that getUvText produced, so this checks the
                // number-to-text-to-level round trip; a message such as "en7" names the failing
                // case.
                assertEquals(langs[l] + nums[i], want[i], b.getUvLevel(b.getUvText(nums[i])));
            }
        }
        // An unknown UV label falls back to level 1, whichever language was set last.
        assertEquals(1, b.getUvLevel("?"));
    }
}
