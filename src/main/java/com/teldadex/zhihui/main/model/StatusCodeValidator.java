package com.teldadex.zhihui.main.model;

/**
 * Maps a dynamic's article type to the list row kind: 0 text, 1 pictures, 2 video, 5 forward;
 * any other type gets the default row (-10).
 */
public class StatusCodeValidator {

    public static int validateCode(int articleType) {
        switch (articleType) {
            case 0:
            case 1:
            case 2:
            case 5:
                return articleType;
            default:
                return -10;
        }
    }
}
