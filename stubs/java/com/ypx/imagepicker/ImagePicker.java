// Stand-in for YImagePicker's ImagePicker entry point (com.ypx.yimagepicker, not served by Maven
// Central): withMulti(presenter) starts a multi-pick (see builder.MultiPickerBuilder).
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public final class ImagePicker {

    private ImagePicker() {
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
