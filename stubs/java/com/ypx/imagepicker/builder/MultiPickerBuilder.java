// Stand-in for YImagePicker's MultiPickerBuilder (com.ypx.yimagepicker, not served by Maven Central).
// The library's own grid screen can't be had, so pick() opens the system's document picker
// (ACTION_GET_CONTENT for the MIME types asked, several at once when maxCount > 1) through a headless
// fragment, gives each picked item a file path (a file's own, else a copy in the app's cache), and hands
// the items to the listener. The rules that apply to a returned item are kept: MIME types (mimeTypes minus
// filterMimeTypes), maxCount, and the video length range; items that break them are dropped and the
// presenter's tip says so. The other options (columns, camera tile, preview, original, select mode,
// last/shield lists) shape the library's own screen and have nothing to act on here.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MultiPickerBuilder {

    private static final String TAG = "ImagePicker";

    private final IPickerPresenter presenter;
    private int maxCount = 9;
    private final Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);
    private final Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);
    private long maxVideoDuration = Long.MAX_VALUE;
    private long minVideoDuration;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.clear();
        if (types != null) {
            mimeTypes.addAll(types);
        }
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(Set<MimeType> types) {
        filterMimeTypes.clear();
        if (types != null) {
            filterMimeTypes.addAll(types);
        }
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long duration) {
        maxVideoDuration = duration;
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long duration) {
        minVideoDuration = duration;
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singleType) {
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> lastImageList) {
        return this;
    }

    public MultiPickerBuilder setShieldList(ArrayList<ImageItem> shieldList) {
        return this;
    }

    private Set<MimeType> allowed() {
        Set<MimeType> allowed = EnumSet.noneOf(MimeType.class);
        allowed.addAll(mimeTypes.isEmpty() ? EnumSet.allOf(MimeType.class) : mimeTypes);
        allowed.removeAll(filterMimeTypes);
        return allowed;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        Set<MimeType> allowed = allowed();
        List<String> names = new ArrayList<>();
        boolean images = false;
        boolean videos = false;
        for (MimeType type : allowed) {
            names.add(type.getMimeTypeName());
            images |= !type.isVideo();
            videos |= type.isVideo();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(images && !videos ? "image/*" : videos && !images ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
        // EXTRA_ALLOW_MULTIPLE only asks for several picks, and the system picker does not stop at
        // maxCount, so in this stub the extra items are dropped afterwards in collect and counted
        // in the tip. The library's own grid stops the selection at the limit instead.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);

        FragmentManager manager = activity.getFragmentManager();
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        fragment.listener = listener;
        fragment.request = intent;
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    /** Turns the picked content into items, keeping the builder's rules; returns them in pick order. */
    ArrayList<ImageItem> collect(Context context, Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Set<MimeType> allowed = allowed();
        ArrayList<ImageItem> items = new ArrayList<>();
        int dropped = 0;
        for (Uri uri : uris) {
            if (items.size() >= maxCount) {
                dropped++;
                continue;
            }
            String mime = mimeTypeOf(context, uri);
            MimeType type = MimeType.of(mime);
            if (type == null || !allowed.contains(type)) {
                dropped++;
                continue;
            }
            ImageItem item = new ImageItem();
            item.mimeType = mime;
            try {
                // a file keeps its own path (the library gives the media store's); other content is copied
                boolean file = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && new File(uri.getPath()).isFile();
                item.path = file ? uri.getPath() : copyToCache(context, uri, type);
            } catch (IOException e) {
                Log.e(TAG, "can't read " + uri, e);
                dropped++;
                continue;
            }
            if (type.isVideo()) {
                item.duration = videoDuration(item.path);
                if (item.duration < minVideoDuration || item.duration > maxVideoDuration) {
                    dropped++;
                    continue;
                }
            }
            items.add(item);
        }
        if (dropped > 0 && presenter != null) {
            presenter.tip(context, dropped + "个文件不符合要求，未选中");
        }
        return items;
    }

    private static String mimeTypeOf(Context context, Uri uri) {
        String mime = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? null : context.getContentResolver().getType(uri);
        if (mime == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        }
        return mime;
    }

    private static String copyToCache(Context context, Uri uri, MimeType type) throws IOException {
        File dir = new File(context.getCacheDir(), "picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type.getMimeTypeName());
        File file = File.createTempFile("pick_", extension == null ? "" : "." + extension, dir);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private static long videoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
    }

    /** Headless fragment that starts the system picker and receives its answer. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 0x5049;
        MultiPickerBuilder builder;
        OnImagePickCompleteListener listener;
        Intent request;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) {
                startActivityForResult(request, REQUEST_PICK);
                request = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || builder == null || activity == null) {
                return;
            }
            ArrayList<ImageItem> items = builder.collect(activity, data);
            if (!items.isEmpty() && listener != null) {
                listener.onImagePickComplete(items);
            }
        }
    }
}
