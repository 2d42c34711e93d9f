/*
 * Browses external storage from its root on the main thread and lets the user pick a file. Each
 * load lists one directory, sorts it, and adds a leading entry for the root or the parent
 * directory. It fills parallel name and path lists, turns them into entries, and rebinds the
 * ListView with a click handler. Tapping a directory reloads in place, and tapping a file returns
 * its path as the activity result.
 */
package com.teldadex.zhihui.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;
import com.teldadex.zhihui.file.browser.FileListAdapter;
import com.teldadex.zhihui.file.browser.FileViewHolder;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileLocalStorageFragment extends TFragment implements FileBrowserCallback {
    /**
     * Ends with "/", which loadDirectory relies on when it decides whether a path is the root.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Rebuilt on every load in step with paths. Index i in names belongs to index i in paths.
     */
    private ArrayList<String> names = null;
    private ArrayList<String> paths = null;

    private List<FileListAdapter.FileEntry> entries = new ArrayList<>();
    private ListView fileList;

    public FileLocalStorageFragment() {
        setContainerId(R.id.container);
    }

    private void findViews() {
        fileList = (ListView) findView(R.id.file_list);
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        findViews();
        loadDirectory(rootPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_local_storage_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 加载指定目录下的内容
     *
     * @param path 指定目录
     */
    private void loadDirectory(String path) {
        names = new ArrayList<>();
        paths = new ArrayList<>();

        // Runs on the calling thread, so listing and sorting a large directory happens on the UI
        // thread.
        File f = new File(path);
        File[] files = f.listFiles();
        // A directory that cannot be listed returns early, and the previous list stays on screen.
        if (files == null) {
            return;
        }
        // 排序（列表由数组支撑，直接对数组排序）
        List<File> sortedFiles = Arrays.asList(files);
        // Directories sort before files, then by name ignoring case.
        Collections.sort(sortedFiles, new Comparator<File>() {
            @Override
            public int compare(File file, File newFile) {

                if (file.isDirectory() && newFile.isFile()) {
                    return -1;
                }

                if (file.isFile() && newFile.isDirectory()) {
                    return 1;
                }

                return file.getName().compareToIgnoreCase(newFile.getName());
            }
        });

        // Either path form counts as the root. For example, the parent of "<root>/Download" is
        // "<root>" without a slash, so loading it matches here through path + "/" and adds "@1"
        // rather than "@2".
        if (rootPath.equals(path) || rootPath.equals(path + "/")) {
            names.add("@1");
            paths.add(rootPath);
        } else {
            names.add("@2");
            paths.add(f.getParent());
        }

        // Iterates the array in sorted order, because the sort above reordered it.
        for (File file : files) {
            names.add(file.getName());
            paths.add(file.getPath());
        }

        // The same list instance is cleared and refilled, and the new adapter below is built on
        // it.
        entries.clear();
        for (int i = 0; i < names.size(); i++) {
            entries.add(new FileListAdapter.FileEntry(names.get(i), paths.get(i)));
        }

        fileList.setItemsCanFocus(true);
        fileList.setAdapter(new FileListAdapter(getActivity(), entries, this));
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The leading "@1" or "@2" row is clickable too and loads its stored path, either
                // the root or the parent.
                String path = entries.get(position).getPath();
                File f = new File((path));
                // A target that is missing or unreadable gives a toast instead of navigating.
                if (f.exists() && f.canRead()) {
                    if (f.isDirectory()) {
                        // 显示子目录及其文件
                        loadDirectory(path);
                    } else {
                        // 返回所选文件的路径
                        finishWithPath(path);
                    }
                } else {
                    GlobalToastUtils.showNormalShort(R.string.no_permission);
                }
            }
        });
    }

    /**
     * Returns the path under EXTRA_DATA_PATH with RESULT_OK and closes the host activity. The
     * fragment must still be attached.
     */
    private void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA_PATH", path);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public Class<? extends BaseViewHolder2> viewHolderAtPosition(int state) {
        return FileViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
