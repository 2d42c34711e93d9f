/*
 * Row holder for EasyAlertDialog's option list. Each Pair item supplies the label text and a
 * colour resource id, and the id is resolved through the context's resources.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.util.Pair;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;

public class DialogListItemHolder extends BaseViewHolder2 {
    private TextView textView;

    @Override
    protected void bindData(Object item) {
        // Items that are not Pairs leave the row's earlier text and colour untouched.
        if (item instanceof Pair) {
            Pair<String, Integer> pair = (Pair<String, Integer>) item;
            textView.setText(pair.first);
            textView.setTextColor(context.getResources().getColor(pair.second));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_custom_dialog_list_item;
    }

    @Override
    protected void findViews() {
        // findViews must run before bindData, because textView is null until this lookup.
        textView = view.findViewById(ResourceIds.custom_dialog_text_view);
    }
}
