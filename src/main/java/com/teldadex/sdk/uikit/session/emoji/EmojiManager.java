package com.teldadex.sdk.uikit.session.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teldadex.sdk.uikit.UIKitManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情与贴图资源。表情是 assets/emoji/ 下的图片，文件名 "微笑.png" 对应文本 "[微笑]"；
 * 贴图是 assets/sticker/&lt;贴图集&gt;/&lt;贴图名&gt;.png。
 */
public class EmojiManager {

    private static final String EMOJI_DIR = "emoji";
    private static final String STICKER_DIR = "sticker";

    /**
     * Matches a bracketed run of 1 to 16 characters with no brackets inside: "[微笑]" matches and
     * "[]" does not, while in "[[ab]" only "[ab]" matches.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,16}\\]");

    private static final EmojiManager instance = new EmojiManager();

    private final List<String> emojiKeys = new ArrayList<>();

    public static EmojiManager getInstance() {
        return instance;
    }

    public static Pattern getEmojiPattern() {
        return EMOJI_PATTERN;
    }

    /**
     * 读出 assets 里的表情列表。
     */
    public void init() {
        // Cleared first, so a repeat call to init does not duplicate keys.
        emojiKeys.clear();
        Context context = UIKitManager.getContext();
        if (context == null) {
            return;
        }
        try {
            String[] files = context.getAssets().list(EMOJI_DIR);
            if (files != null) {
                for (String f : files) {
                    int dot = f.lastIndexOf('.');
                    // Only the last extension is cut, and only when the dot is not the first
                    // character: "微笑.png" gives "[微笑]", while ".x" gives "[.x]".
                    emojiKeys.add("[" + (dot > 0 ? f.substring(0, dot) : f) + "]");
                }
            }
        } catch (Exception ignored) {
            // 没有表情资源
        }
        // Sorted, so the panel order does not depend on the order in which assets lists its files.
        Collections.sort(emojiKeys);
    }

    public List<String> getEmojiKeys() {
        return emojiKeys;
    }

    /**
     * "[微笑]" 对应的表情图，没有则 null。
     */
    public static Drawable loadDrawable(Context context, String text) {
        // Text shorter than 3 characters cannot hold a name between two brackets.
        if (context == null || text == null || text.length() < 3) {
            return null;
        }
        // Drops the first and last characters without checking that they are brackets.
        String name = text.substring(1, text.length() - 1);
        try (InputStream in = context.getAssets().open(EMOJI_DIR + "/" + name + ".png")) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            // A missing file and a decode failure both give null.
            return null;
        }
    }

    public String getStickerUrl(String catalog, String chartlet) {
        return "assets://" + STICKER_DIR + "/" + catalog + "/" + chartlet + ".png";
    }

    public DisplayImageOptions getDisplayOptions(int cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }
}
