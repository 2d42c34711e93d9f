/*
 * Rock-paper-scissors attachment holding one Guess choice, stored as its int code under the key
 * value; an unknown or missing code is read back as Shitou.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 猜拳。
 */
public class GuessAttachment extends CustomAttachment {

    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;
        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Linear search over the three constants; any code other than 1, 2 or 3 falls back to
         * Shitou, including the 0 that getIntValue gives for a missing key.
         */
        static Guess enumOfValue(int value) {
            for (Guess g : values()) {
                if (g.value == value) {
                    return g;
                }
            }
            return Shitou;
        }
    }

    private Guess value;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
    }

    public Guess getValue() {
        return value;
    }

    @Override
    protected void parseData(JSONObject data) {
        value = Guess.enumOfValue(data.getIntValue("value"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // An attachment that was never parsed has a null value, so it is packed as Shitou's code
        // 1, the same result the parser's fallback gives.
        data.put("value", value == null ? Guess.Shitou.getValue() : value.getValue());
        return data;
    }
}
