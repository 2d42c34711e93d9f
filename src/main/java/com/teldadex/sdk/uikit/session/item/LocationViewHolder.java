/*
 * Shows a location message as a fixed background drawable scaled to half the screen width, with
 * the attachment's address laid over a strip 38% of that height. Tapping forwards the coordinates
 * and address to the contact provider.
 */
package com.teldadex.sdk.uikit.session.item;

import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;

/**
 * 地址消息
 *
 * 地址消息ViewHolder
 *
 */

public class LocationViewHolder extends BaseMessageViewHolder {

    public LocationViewHolder() {
    }

    public MsgThumbImageView locationImage;
    public TextView addressText;

    /**
     * Half the screen width truncated to int, e.g. a 1080 px screen gives 540.
     */
    public static int getMaxWidth() {
        return (int) (DensityUtil.screenWidth * 0.5);
    }

    @Override
    protected void setupContent() {
        //地址消息配置
        LocationAttachment msgAttachement = (LocationAttachment) message.getAttachment();
        addressText.setText(msgAttachement.getAddress());
        // bounds[0] and bounds[1] are the width and height of nim_location_bk scaled to
        // getMaxWidth. The address view gets the same width and height * 0.38 truncated, e.g. 300
        // gives 114.
        int[] bounds = ImageSizeCalculator.getScaledSize(getMaxWidth(), R.drawable.nim_location_bk, true);
        int width = bounds[0];
        int height = bounds[1];
        setViewSize(width, height, locationImage);
        setViewSize(width, (int) (height * 0.38), addressText);
        locationImage.setImage(R.drawable.nim_location_bk, R.drawable.nim_message_item_round_bg);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_location;
    }

    @Override
    protected void initSubviews() {
        locationImage = (MsgThumbImageView) itemView.findViewById(ResourceIds.message_item_location_image);
        addressText = (TextView) itemView.findViewById(ResourceIds.message_item_location_address);
    }

    @Override
    protected void onContentClick() {
        // Does nothing when no contact provider is registered; openLocation takes longitude before
        // latitude.
        if (UIKitManager.getContactProvider() != null) {
            LocationAttachment msgAttachement = (LocationAttachment) message.getAttachment();
            UIKitManager.getContactProvider().openLocation(context, msgAttachement.getLongitude(), msgAttachement.getLatitude(), msgAttachement.getAddress());
        }
    }
}
