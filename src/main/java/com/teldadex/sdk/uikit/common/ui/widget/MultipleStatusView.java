/*
 * Shows a status as an icon plus a line of text inside a FrameLayout. A constructor inflates a
 * layout into the view and keeps its image and message views. The setters then update those views
 * from a MultipleStatusEnum value or a plain string and redraw.
 */
package com.teldadex.sdk.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;

public class MultipleStatusView extends FrameLayout {

    private ImageView statusImage;
    private TextView statusMessage;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.mutiple_status_view, this, true);
        statusImage = findViewById(ResourceIds.ivStatusImage);
        statusMessage = findViewById(ResourceIds.tvStatusMessage);
    }

    /**
     * Any layout passed here must contain views with the ResourceIds.ivStatusImage and
     * ResourceIds.tvStatusMessage ids, or the fields stay null and the setters below throw.
     */
    public MultipleStatusView(Context context, int layoutId) {
        super(context, null);

        LayoutInflater.from(context).inflate(layoutId, this, true);
        statusImage = findViewById(ResourceIds.ivStatusImage);
        statusMessage = findViewById(ResourceIds.tvStatusMessage);
    }

    public void setStatus(MultipleStatusEnum mse) {
        statusMessage.setText(mse.message);
        // The icon is hidden for LOADING_DATA and shown for every other status.
        statusImage.setVisibility(mse == MultipleStatusEnum.LOADING_DATA ? GONE : VISIBLE);
        statusImage.setImageResource(mse.resId);
        invalidate();
    }

    public void setStatusAndMessage(MultipleStatusEnum mse, String message) {
        statusMessage.setText(mse.message);
        statusImage.setVisibility(mse == MultipleStatusEnum.LOADING_DATA ? GONE : VISIBLE);
        statusImage.setImageResource(mse.resId);
        // The custom text replaces the enum's message set a few lines above.
        statusMessage.setText(message);
        invalidate();
    }

    public void setStatusMessage(String message) {
        statusMessage.setText(message);
        invalidate();
    }

}
