/*
 * Maps a file name's extension to a drawable resource for display, with a separate folder icon.
 * Two static tables keyed by lowercase extension are filled once when the class loads: a session
 * set and a detail set. getFileIconRes looks only in the detail table and falls back to a generic
 * icon for anything it does not know.
 */
package com.teldadex.zhihui.file;

import com.teldadex.sdk.uikit.common.util.file.FileUtil;
import com.ixtero.laiya.R;

import java.util.HashMap;
import java.util.Map;

public class FileIcons {
    /**
     * Keys are lowercase extensions without a dot, such as "pdf". Lookups must lowercase first for
     * a match.
     */
    private static final Map<String, Integer> detailIcons = new HashMap<>();
    /**
     * Holds the same extensions as detailIcons, each mapped to the session-style drawable.
     */
    private static final Map<String, Integer> sessionIcons = new HashMap<>();

    static {
        // Several extensions share one icon: xls/xlsx, ppt/pptx, doc/docx, htm/html, zip/7z and
        // jpg/jpeg.
        sessionIcons.put("xls", R.drawable.file_ic_session_excel);
        sessionIcons.put("ppt", R.drawable.file_ic_session_ppt);
        sessionIcons.put("doc", R.drawable.file_ic_session_word);
        sessionIcons.put("xlsx", R.drawable.file_ic_session_excel);
        sessionIcons.put("pptx", R.drawable.file_ic_session_ppt);
        sessionIcons.put("docx", R.drawable.file_ic_session_word);
        sessionIcons.put("pdf", R.drawable.file_ic_session_pdf);
        sessionIcons.put("html", R.drawable.file_ic_session_html);
        sessionIcons.put("htm", R.drawable.file_ic_session_html);
        sessionIcons.put("txt", R.drawable.file_ic_session_txt);
        sessionIcons.put("rar", R.drawable.file_ic_session_rar);
        sessionIcons.put("zip", R.drawable.file_ic_session_zip);
        sessionIcons.put("7z", R.drawable.file_ic_session_zip);
        sessionIcons.put("mp4", R.drawable.file_ic_session_mp4);
        sessionIcons.put("mp3", R.drawable.file_ic_session_mp3);
        sessionIcons.put("png", R.drawable.file_ic_session_png);
        sessionIcons.put("gif", R.drawable.file_ic_session_gif);
        sessionIcons.put("jpg", R.drawable.file_ic_session_jpg);
        sessionIcons.put("jpeg", R.drawable.file_ic_session_jpg);

        // Mirrors the session keys one for one, each pointing at the detail-style drawable.
        detailIcons.put("xls", R.drawable.file_ic_detail_excel);
        detailIcons.put("ppt", R.drawable.file_ic_detail_ppt);
        detailIcons.put("doc", R.drawable.file_ic_detail_word);
        detailIcons.put("xlsx", R.drawable.file_ic_detail_excel);
        detailIcons.put("pptx", R.drawable.file_ic_detail_ppt);
        detailIcons.put("docx", R.drawable.file_ic_detail_word);
        detailIcons.put("pdf", R.drawable.file_ic_detail_pdf);
        detailIcons.put("html", R.drawable.file_ic_detail_html);
        detailIcons.put("htm", R.drawable.file_ic_detail_html);
        detailIcons.put("txt", R.drawable.file_ic_detail_txt);
        detailIcons.put("rar", R.drawable.file_ic_detail_rar);
        detailIcons.put("zip", R.drawable.file_ic_detail_zip);
        detailIcons.put("7z", R.drawable.file_ic_detail_zip);
        detailIcons.put("mp4", R.drawable.file_ic_detail_mp4);
        detailIcons.put("mp3", R.drawable.file_ic_detail_mp3);
        detailIcons.put("png", R.drawable.file_ic_detail_png);
        detailIcons.put("gif", R.drawable.file_ic_detail_gif);
        detailIcons.put("jpg", R.drawable.file_ic_detail_jpg);
        detailIcons.put("jpeg", R.drawable.file_ic_detail_jpg);
    }

    /**
     * The extension is lowercased before lookup, so "PDF" becomes "pdf" and finds the pdf icon. An
     * extension absent from the table, such as "md", returns file_ic_detail_unknow.
     */
    public static int getFileIconRes(String fileName) {
        String ext = FileUtil.getExtensionName(fileName).toLowerCase();
        Integer iconRes = detailIcons.get(ext);
        if (iconRes == null) {
            return R.drawable.file_ic_detail_unknow;
        }
        return iconRes;
    }

    /**
     * Folders get one fixed icon whatever their name.
     */
    public static int getFolderIconRes() {
        return R.drawable.file_ic_detail_folder;
    }
}
