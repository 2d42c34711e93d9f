package com.ixtero.android.sdk.media.util;

import core.media.audio.record.AudioUtils;

/**
 * Both methods delegate to AudioUtils and pass the path through unchanged.
 */
public class MediaUtil {
    /**
     * 获取文件的采样率
     *
     * @param path 文件路径
     * @return 采样率
     */
    public static int getAacSampleRate(String path) {
        return AudioUtils.getSampleRate(path);
    }

    /**
     * 判断文件是否是adts
     *
     * @param path 文件路径
     * @return 是否为ADTS格式
     */
    public static boolean isADTSFile(String path) {
        return AudioUtils.isAdts(path);
    }
}
