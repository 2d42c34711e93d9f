/*
 * Backs a settings ListView whose rows share one layout but come in several kinds, chosen per item
 * by the integer from getUnreadSessionCount: 2 is a titled row with a switch, 3 the current user's
 * profile header, 4 a blank spacer, 5 a thin divider, and any other value a plain title and
 * subtitle row. getView reuses or creates a SettingViewHolder, resets the row to its default
 * height and hides all optional children. It then hands off to one bind method that shows only the
 * parts of that kind. Switch toggles reach OnSwitchChangeListener with the row's UnreadInfo and
 * the new state.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView;
import com.teldadex.sdk.uikit.common.ui.widget.SwitchButton;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.main.model.UnreadInfo;
import com.ixtero.laiya.R;

import java.util.List;

public class SettingItemAdapter extends BaseAdapter {
    protected List<UnreadInfo> items;
    protected Context context;
    /**
     * Default row height in pixels, read from a dimension resource. getView applies it before
     * every bind, and the kinds with their own height overwrite it.
     */
    protected int itemHeight;
    private OnSwitchChangeListener itemListener;
    private int layoutId;
    private SwitchButton.OnChangedListener switchListener;

    /**
     * Receives the item whose switch changed and its new checked state. It is called from the
     * listener that bindSwitch attaches.
     */
    public interface OnSwitchChangeListener {
        void onSwitchChanged(UnreadInfo itemConfig, boolean isChecked);
    }

    /**
     * Uses the standard setting row layout. Any layout passed to the other constructor must
     * contain every view id that getView looks up, because getView uses each found view without a
     * null check.
     */
    public SettingItemAdapter(Context context, OnSwitchChangeListener itemListener, List<UnreadInfo> items) {
        this(context, itemListener, items, R.layout.setting_item_base);
    }

    public SettingItemAdapter(Context context, OnSwitchChangeListener itemListener, List<UnreadInfo> items, int layoutId) {
        this.context = context;
        this.itemListener = itemListener;
        this.items = items;
        this.layoutId = layoutId;
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.isetting_item_height);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A holder is built whenever the view has none, which covers every fresh inflation; a recycled
     * row brings its holder back through its tag.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SettingViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(this.layoutId, viewGroup, false);
            holder = null;
        } else {
            holder = (SettingViewHolder) view.getTag();
        }
        if (holder == null) {
            holder = new SettingViewHolder();
            holder.rootView = view;
            holder.headImage = (HeadImageView) view.findViewById(R.id.head_image);
            holder.titleLabel = (TextView) view.findViewById(R.id.title_label);
            holder.detailLabel = (TextView) view.findViewById(R.id.detail_label);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.setting_item_toggle);
            holder.divider = view.findViewById(R.id.line);
            holder.indicator = (ImageView) view.findViewById(R.id.setting_item_indicator);
            // Captured once, when the holder is built, so the layout's own indicator visibility
            // can be restored on every later bind even after a row kind hid or showed the
            // indicator.
            holder.indicatorVisibility = holder.indicator.getVisibility();
            holder.headTitleLabel = (TextView) view.findViewById(R.id.head_title_label);
            holder.headDetailLabel = (TextView) view.findViewById(R.id.head_detail_label);
            view.setTag(holder);
        }
        // Resets the height on each bind because the spacer, divider and header kinds resize the
        // shared root view, and a recycled row would otherwise keep that size.
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        if (params != null) {
            params.height = this.itemHeight;
            holder.rootView.setLayoutParams(params);
        }
        holder.rootView.setBackgroundResource(R.drawable.nim_semitransparency_selector);
        // Reused views keep widgets from their previous row kind. Each optional child is hidden
        // here, and each bind method shows only what it needs. The indicator is returned to its
        // layout visibility here, and the row kinds that change it set it themselves.
        holder.indicator.setVisibility(holder.indicatorVisibility);
        holder.headImage.setVisibility(View.GONE);
        holder.titleLabel.setVisibility(View.GONE);
        holder.detailLabel.setVisibility(View.GONE);
        holder.switchButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        holder.headTitleLabel.setVisibility(View.GONE);
        holder.headDetailLabel.setVisibility(View.GONE);
        UnreadInfo config = this.items.get(i);
        // The row kind comes from this count field. For example, a value of 4 renders a spacer,
        // and 0 or any unlisted value renders a normal item.
        int tag = config.getUnreadSessionCount();
        if (tag == 2) {
            bindTitleItem(holder, config, i);
        } else if (tag == 3) {
            bindProfileHeader(holder);
        } else if (tag == 4) {
            bindSpacer(holder);
            // The spacer hides the indicator here rather than in bindSpacer, overriding the layout
            // visibility restored above.
            holder.indicator.setVisibility(View.GONE);
        } else if (tag == 5) {
            bindDivider(holder);
        } else {
            bindItem(holder, config, i);
        }
        return view;
    }

    /**
     * Heights set by these bind methods are raw pixels, not dp. The divider row is 2 px tall and
     * shows only the line view.
     */
    private void bindDivider(SettingViewHolder holder) {
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        if (params != null) {
            params.height = 2;
            holder.rootView.setLayoutParams(params);
        }
        holder.headImage.setVisibility(View.GONE);
        holder.titleLabel.setVisibility(View.GONE);
        holder.detailLabel.setVisibility(View.GONE);
        holder.switchButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.indicator.setVisibility(View.GONE);
    }

    /**
     * Makes a 25 px row with a transparent background (color 0). The background changes only when
     * layout params exist.
     */
    private void bindSpacer(SettingViewHolder holder) {
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        if (params != null) {
            params.height = 25;
            holder.rootView.setLayoutParams(params);
            holder.rootView.setBackgroundColor(0);
        }
        holder.headImage.setVisibility(View.GONE);
        holder.titleLabel.setVisibility(View.GONE);
        holder.detailLabel.setVisibility(View.GONE);
        holder.switchButton.setVisibility(View.GONE);
    }

    /**
     * Makes a 200 px header row with an opaque white background (-1 is 0xFFFFFFFF). It shows the
     * avatar, display name and account of the account stored in UserPrefs, plus a right-arrow
     * indicator.
     */
    private void bindProfileHeader(SettingViewHolder holder) {
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        if (params != null) {
            params.height = 200;
            holder.rootView.setLayoutParams(params);
            holder.rootView.setBackgroundColor(-1);
        }
        holder.headImage.setVisibility(View.VISIBLE);
        holder.headTitleLabel.setVisibility(View.VISIBLE);
        holder.headTitleLabel.setText(UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount()));
        holder.headDetailLabel.setVisibility(View.VISIBLE);
        holder.headDetailLabel.setText(String.format("帐号:%s", UserPrefs.getAccount()));
        holder.titleLabel.setVisibility(View.GONE);
        holder.headImage.loadAvatar(UserPrefs.getAccount());
        holder.indicator.setImageResource(R.drawable.nim_arrow_right);
        holder.indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Title rows show a title and a switch but no subtitle; pos is not read.
     */
    private void bindTitleItem(SettingViewHolder holder, UnreadInfo config, int pos) {
        setTextIfNotEmpty(holder.titleLabel, config.getTitle());
        bindSwitch(holder, config);
    }

    /**
     * Uses the resource height, or WRAP_CONTENT when that height is zero or less. An empty title
     * or subtitle leaves its label hidden from the reset in getView.
     */
    private void bindItem(SettingViewHolder holder, UnreadInfo config, int pos) {
        ViewGroup.LayoutParams params = holder.rootView.getLayoutParams();
        if (params != null) {
            if (itemHeight > 0) {
                params.height = itemHeight;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            holder.rootView.setLayoutParams(params);
        }
        setTextIfNotEmpty(holder.titleLabel, config.getTitle());
        setTextIfNotEmpty(holder.detailLabel, config.getSubtitle());
    }

    /**
     * Checks the switch according to isNewFlag, then attaches a listener built for this row's
     * item. Toggles therefore report the item the row now shows, not one bound earlier to the
     * recycled view.
     */
    private void bindSwitch(SettingViewHolder holder, UnreadInfo config) {
        if (holder.switchButton != null) {
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.switchButton.setCheck(config.isNewFlag());
            createSwitchListener(config);
            holder.switchButton.setOnChangedListener(this.switchListener);
        }
    }

    /**
     * A null view or null or empty text does nothing, which leaves the label as getView left it,
     * normally hidden, and keeps its old text.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!(textView == null || TextUtils.isEmpty(text))) {
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(text);
        }
    }

    /**
     * The anonymous listener captures config, so the item reported to itemListener is fixed when
     * the listener is made.
     */
    private void createSwitchListener(final UnreadInfo config) {
        this.switchListener = new SwitchButton.OnChangedListener() {
            @Override
            public void onChanged(View view, boolean isChecked) {
                SettingItemAdapter.this.itemListener.onSwitchChanged(config, isChecked);
            }
        };
    }


    /**
     * Caches the child views of one row so that findViewById runs only once per inflated view.
     */
    private class SettingViewHolder {
        private View divider;
        private TextView detailLabel;
        private TextView headDetailLabel;
        private HeadImageView headImage;
        private TextView headTitleLabel;
        private ImageView indicator;
        private int indicatorVisibility;
        private View rootView;
        private SwitchButton switchButton;
        private TextView titleLabel;

        private SettingViewHolder() {
        }
    }
}
