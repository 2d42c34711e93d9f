package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.n;
import com.blankj.utilcode.util.o;
import com.blankj.utilcode.util.p;
import com.bumptech.glide.b_2;
import com.bumptech.glide.load.resource.bitmap.w;
import com.bumptech.glide.request.e_2;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * Banner adapter whose items are Integer values handed as-is to the image loader. The height of
 * each banner follows its width at a fixed ratio.
 */
public class WorkbenchBannerAdapter extends BannerAdapter<Integer, WorkbenchBannerAdapter.BannerViewHolder> {
    private Context context;
    public WorkbenchBannerAdapter(Context context, List<Integer> data) {
        super(data);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
        // Options are rebuilt on every bind, unlike WorkbenchAppAdapter, which builds them once.
        e_2 options = e_2.b(new w(o.a(4.0F)));
        b_2.d(context).a(data).a(options).a(holder.bannerImage);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bannerImage.getLayoutParams();
        // The ratio is 0.5627 with an empty domain and 0.3732 otherwise. For example, a width of
        // 1000 gives a height of 562 or 373, with the cast truncating.
        int w = n.a() - o.a(32.0F);
        layoutParams.width = w;
        if (p.a((CharSequence) RoleManagerUtil.getInstance().getDomain())) {
            layoutParams.height = (int) (w * 0.5627);
        } else {
            layoutParams.height = (int) (w * 0.3732);
        }
        holder.bannerImage.setLayoutParams(layoutParams);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_banner);
        }
    }
}
