/*
 * Lets the user pick a file from the download directory and a shared directory, whose entries
 * appear together in one list. Each load runs on a single-thread executor: it creates any missing
 * directory, lists and sorts both directories, and builds a fresh entry list. It then posts to the
 * main thread to swap that list in and rebind the ListView. Tapping a readable directory starts
 * another load, while tapping a readable file returns its path as the activity result. The
 * executor is shut down in onStop and recreated in onStart.
 */
package com.teldadex.zhihui.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;
import com.teldadex.zhihui.file.browser.FileListAdapter;
import com.teldadex.zhihui.file.browser.FileViewHolder;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileIxteRoFragment extends TFragment implements FileBrowserCallback {
    /**
     * Directory shown when the fragment first opens.
     */
    private static final String rootDirPath = StoragePaths.downloadPath;
    /**
     * Listed on every load, whatever path is loaded, so its entries also appear when browsing
     * inside a subdirectory.
     */
    private static final String sharedDirPath = StoragePaths.ixteroFilePath;
    /**
     * Single thread, so loads run one at a time in the order they were submitted.
     */
    private ExecutorService executor;
    private ArrayList<String> names = null;
    private ArrayList<String> paths = null;

    /**
     * Replaced as a whole on the main thread, never mutated in place. The click handler reads
     * whichever list is current when the tap happens.
     */
    private List<FileListAdapter.FileEntry> entries = new ArrayList<>();
    private ListView fileList;

    public FileIxteRoFragment() {
        setContainerId(R.id.container);
    }

    /**
     * Sends the chosen path back under EXTRA_DATA_PATH with RESULT_OK and closes the host
     * activity. The fragment must still be attached, or getActivity() is null.
     */
    private void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DATA_PATH", path);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 加载指定目录下的内容
     *
     * @param path 指定目录
     */
    private void loadDirectory(String path) {
        names = new ArrayList<>();
        paths = new ArrayList<>();
        // The dialog stays up until the early-return branch or showFileList dismisses it.
        LoadingDialogManager.show(getContext(), "");
        executor.submit(() -> {
            File f = new File(path);
            // A missing directory is created so that listFiles can return an empty array instead
            // of null.
            if (!f.exists()) {
                f.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory.
            File[] files = f.listFiles();
            File sharedDir = new File(sharedDirPath);
            if (!sharedDir.exists()) {
                sharedDir.mkdirs();
            }
            File[] sharedFiles = sharedDir.listFiles();
            // Only when neither directory can be listed does the load stop here, leaving the
            // current list on screen.
            if (sharedFiles == null && files == null) {
                new Handler(Looper.getMainLooper()).post(() -> LoadingDialogManager.dismiss());
                return;
            }

            List<File> tempFiles = new ArrayList<>();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    tempFiles.add(files[i]);
                }
            }
            if (sharedFiles != null) {
                for (int i = 0; i < sharedFiles.length; i++) {
                    tempFiles.add(sharedFiles[i]);
                }
            }

            // Directories sort before files, then by name ignoring case. For example, dir "b",
            // file "A.txt" and dir "a" sort as a, b, A.txt.
            Collections.sort(tempFiles, (file, newFile) -> {
                if (file.isDirectory() && newFile.isFile()) {
                    return -1;
                }
                if (file.isFile() && newFile.isDirectory()) {
                    return 1;
                }
                return file.getName().compareToIgnoreCase(newFile.getName());
            });

            // Built off the main thread into a new list, so the shown entries stay untouched until
            // the posted swap.
            List<FileListAdapter.FileEntry> newEntries = new ArrayList<>();
            for (File file : tempFiles) {
                newEntries.add(new FileListAdapter.FileEntry(file.getName(), file.getPath()));
            }
            // entries is replaced on the main thread before showFileList reads it.
            new Handler(Looper.getMainLooper()).post(() -> {
                entries = newEntries;
                showFileList();
            });
        });
    }

    private void findViews() {
        fileList = (ListView) findView(R.id.file_list);
    }

    private void showFileList() {
        // Posts again even when already on the main thread, so the rebind runs on a later pass of
        // the looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            LoadingDialogManager.dismiss();
            fileList.setItemsCanFocus(true);
            // A new adapter is created on every load and bound to the current entries list.
            fileList.setAdapter(new FileListAdapter(getActivity(), entries, this));
            fileList.setOnItemClickListener((parent, view, position, id) -> {
                String path = entries.get(position).getPath();
                File f = new File((path));
                // A target that no longer exists or cannot be read gives a toast instead of
                // navigating.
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
            });
        });
    }

    /**
     * The executor must exist before loadDirectory runs, because loadDirectory submits to it.
     */
    private void initView() {
        findViews();
        executor = Executors.newFixedThreadPool(1);
        loadDirectory(rootDirPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_ixtero_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The executor is first created in onViewCreated, which runs before onStart. This only
        // replaces an executor that onStop shut down.
        if (executor != null && executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // shutdownNow interrupts any running load when the fragment stops. A new executor is
        // created in onStart when the fragment starts again.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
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
