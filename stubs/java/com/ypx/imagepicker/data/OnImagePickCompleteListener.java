// Stand-in for YImagePicker's OnImagePickCompleteListener (com.ypx.yimagepicker, not served by Maven
// Central): told the picked items when a pick finishes with at least one.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
