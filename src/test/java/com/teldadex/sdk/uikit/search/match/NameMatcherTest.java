/*
 * Checks that NameMatcher.match accepts a case-insensitive name match, or initials drawn from an
 * optional pinyin syllable list.
 */
package com.teldadex.sdk.uikit.search.match;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class NameMatcherTest {
    private final NameMatcher matcher = new NameMatcher();

    @Test
    public void matchesNameIgnoringCaseOrInitialsOfPinyin() {
        assertTrue(matcher.match("ZHANG", "zhangsan", null));
        // The empty syllable does not stop "zs" from matching zhang and san, while "zx" fails
        // because no syllable starts with x.
        assertTrue(matcher.match("zs", "张三", Arrays.asList("zhang", "", "san")));
        assertFalse(matcher.match("zx", "张三", Arrays.asList("zhang", "san")));
    }
}
