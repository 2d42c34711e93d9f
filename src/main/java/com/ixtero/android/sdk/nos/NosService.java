package com.ixtero.android.sdk.nos;

import com.ixtero.android.sdk.AbortableFuture;

import java.io.File;

public interface NosService {

    /** Uploads a file to the file server; the result is its download url. */
    AbortableFuture<String> upload(File file, String mimeType);
}
