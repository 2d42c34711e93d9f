/*
 * Binds each ShareInfo post to a list row: name and avatar, text, a three-column image grid,
 * relative time, a delete action for the user's own posts, a deduplicated line of likers and a
 * comment list. State shared with PraiseMenuClickListener and PraiseMenuItemListener sits in
 * clickedPosition, praisedStates and commentTexts, all keyed by list position. Posting a comment
 * takes two redraws: startComment stores the text and calls notifyDataSetChanged, the next getView
 * for clickedPosition sends the request, and on completion a Comment is added to that post's list
 * and the list redraws again.
 */
package com.teldadex.zhihui.workbench.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView;
import com.teldadex.zhihui.net.PostRequestTask;
import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.net.model.Comment;
import com.teldadex.zhihui.net.model.ImageItem;
import com.teldadex.zhihui.net.model.ShareInfo;
import com.teldadex.zhihui.net.model.WorkCirclePraise;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;
import com.ixtero.android.SDKGlobal;
import com.ixtero.laiya.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作圈内容页面的数据适配器
 */
public class WorkCircleContentAdapter extends BaseAdapter {
    /**
     * Listeners cast this to WorkCircleActivity, so it must be that activity.
     */
    final Context context;

    /**
     * The list passed in is kept, not copied, so deleting a post here also removes it from the
     * caller's list.
     */
    private final ArrayList<ShareInfo> contents;

    /**
     * Position to string, written by setCommentText; the menu item listener reads it as the praise
     * id for rows liked from the menu.
     */
    HashMap<Integer, String> commentTexts = new HashMap<>();
    /**
     * Set to true for a position when the current account likes that row from the popup menu.
     */
    HashMap<Integer, Boolean> praisedStates = new HashMap<>();

    /**
     * The text waiting to be posted; commentPending marks it as not yet sent, so it goes out once.
     */
    private String pendingComment;
    private boolean commentPending = false;
    /**
     * Row whose comment button was tapped last, set by PraiseMenuClickListener and used as the key
     * for the comment and like state.
     */
    int clickedPosition;

    public WorkCircleContentAdapter(Context context, ArrayList<ShareInfo> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when posts are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkCircleViewHolder viewHolder;
        // A recycled row keeps its WorkCircleViewHolder in the view tag, so lookups by id run only
        // when a row is first inflated.
        if (convertView == null) {
            viewHolder = new WorkCircleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_circle_content_list_layout, null);

            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_wc_content_user_name);
            viewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_wc_content_head_icon);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_wc_content_content);
            viewHolder.imageList = (RecyclerView) convertView.findViewById(R.id.rv_wc_content_image_list);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_wc_content_time);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_wc_content_time);
            viewHolder.deleteText = (TextView) convertView.findViewById(R.id.tv_wc_content_delete);
            viewHolder.commentButton = (ImageView) convertView.findViewById(R.id.iv_wc_content_comment_btn);
            viewHolder.commentsLayout = (LinearLayout) convertView.findViewById(R.id.ll_wc_content_comments_layout);
            viewHolder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.ll_wc_content_praise_layout);
            viewHolder.praiseText = (TextView) convertView.findViewById(R.id.tv_wc_content_praise_text);
            viewHolder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_wc_content_praise_image);
            viewHolder.commentList = (ListView) convertView.findViewById(R.id.lv_wc_content_comments_text_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkCircleViewHolder) convertView.getTag();
        }

        final UcUserInfoCache cache = UcUserInfoCache.getInstance();
        // The display name of the logged-in account, used for likes and as the title of new
        // comments.
        final String currentAccount = cache.getUserName(UserPrefs.getAccount());

        // The getters are used as they stand: getLocation fills the name, getTime gives the
        // account id, getUserName is formatted as the time, getComments gives the images and
        // getImages gives the comment list.
        final String userName = contents.get(position).getLocation();
        final String accountId = contents.get(position).getTime();
        String content = contents.get(position).getContent();
        final ArrayList<ImageItem> imgs = contents.get(position).getComments();
        String time = contents.get(position).getUserName();
        final String shareId = contents.get(position).getShareId();
        final ShareInfo shareInfo = contents.get(position);

        @SuppressWarnings("unchecked")
        final ArrayList comments = contents.get(position).getImages();

        final ArrayList<WorkCirclePraise> praises = contents.get(position).getPraises();

        /* 头像 */
        viewHolder.nameText.setText(userName);
        viewHolder.avatar.loadAvatar(accountId);

        /* 内容文字 */
        if (TextUtils.isEmpty(content)) {
            viewHolder.contentText.setVisibility(View.GONE);
        } else {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(content);
        }

        /* 内容图片 */
        if (imgs.size() != 0) {
            viewHolder.imageList.setVisibility(View.VISIBLE);
            WorkCircleContentImgAdapter imgAdapter = new WorkCircleContentImgAdapter(context, imgs);
            viewHolder.imageList.setLayoutManager(new GridLayoutManager(context, 3));
            viewHolder.imageList.setAdapter(imgAdapter);
        } else {
            viewHolder.imageList.setVisibility(View.GONE);
        }

        /*时间*/
        ApiUrls.setRelativeTime(time, viewHolder.timeText);


        /*删除按钮*/
        if (!TextUtils.isEmpty(accountId) && accountId.equals(SDKGlobal.currAccount())) {
            viewHolder.deleteText.setVisibility(View.VISIBLE);
            viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WorkCircleActivity workCircle = (WorkCircleActivity) context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(workCircle);
                    builder.setMessage("是否删除这条动态").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is removed from contents before the request runs, and the
                            // list is redrawn at once. The item bound to this row is removed, not a
                            // position.
                            contents.remove(shareInfo);
                            notifyDataSetChanged();
                            String url = ApiUrls.buildDeleteUrl(ApiUrls.host, shareId);
                            PostRequestTask postRequestTask = new PostRequestTask(new PostRequestTask.OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // Redraws again once the server call completes; the row is
                                    // already gone from contents by then.
                                    notifyDataSetChanged();
                                }
                            });
                            postRequestTask.execute(url);

                        }
                    }).setNegativeButton("取消", null).show();
                }
            });
        } else {
            viewHolder.deleteText.setVisibility(View.GONE);
        }


        // Built fresh on each bind and handed to this row's menu listener, so it matches the
        // praises just drawn.
        HashMap<String, String> praisedNames = new HashMap<>();
        if (praises.size() > 0) {
            viewHolder.praiseLayout.setVisibility(View.VISIBLE);
            viewHolder.praiseIcon.setVisibility(View.VISIBLE);
            viewHolder.praiseText.setVisibility(View.VISIBLE);
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < praises.size(); i++) {
                String praisedAccount = praises.get(i).getName();
                String praisedName = praises.get(i).getPraiseId();
                // An account is skipped when it is already listed. Each
                // name is therefore listed once, with the first praise id seen.
                if (!praisedNames.containsKey(praisedAccount) && !TextUtils.isEmpty(praisedAccount)) {
                    buf.append("," + praisedAccount);
                    praisedNames.put(praisedAccount, praisedName);
                }
            }
            String praiseString = buf.toString();
            // Stays empty when every praise had an empty name, since substring(1) is applied only
            // to non-empty text.
            String names = praiseString.isEmpty() ? praiseString : praiseString.substring(1, praiseString.length());
            viewHolder.praiseText.setText(names);
        } else {
            viewHolder.praiseLayout.setVisibility(View.GONE);
            viewHolder.praiseIcon.setVisibility(View.GONE);
            viewHolder.praiseText.setVisibility(View.GONE);
        }

        // A new listener per bind keeps the menu tied to the data this row shows now, not to what
        // a recycled view held before.
        PraiseMenuClickListener praiseClickListener = new PraiseMenuClickListener(this, viewHolder, currentAccount, position, praisedNames, shareId, accountId);
        viewHolder.commentButton.setOnClickListener(praiseClickListener);

        // 有待提交的评论时，提交后加入当前条目的评论列表
        if (pendingComment != null && commentPending && position == clickedPosition) {
            // Cleared before the request so further redraws of this row do not post the same
            // comment again.
            commentPending = false;
            String url = null;
            try {
                // Building the URL can throw UnsupportedEncodingException; then nothing is sent
                // and, with the flag already cleared, the comment is dropped.
                url = ApiUrls.buildCommentUrl(shareId, pendingComment, accountId, ApiUrls.host);
                PostRequestTask postRequestTask = new PostRequestTask(new PostRequestTask.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Comment comment = new Comment();
                        // Reads the pendingComment field when the request completes, so the text
                        // added is whatever is stored at that moment.
                        comment.setContent(pendingComment);
                        comment.onSelect(accountId);
                        comment.setTitle(currentAccount);
                        comment.onRemove(userName);
                        // Added to the post's own list, so the comment stays when the row is
                        // rebound after the redraw below.
                        comments.add(comment);
                        notifyDataSetChanged();
                    }
                });
                postRequestTask.execute(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The comments layout follows this post's comment count on every bind, since a recycled
        // view may hold another post's visibility.
        if (comments.size() > 0) {
            viewHolder.commentsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.commentsLayout.setVisibility(View.GONE);
        }
        CommentAdapter adapter = new CommentAdapter(context, comments);
        viewHolder.commentList.setAdapter(adapter);

        ApiUrls.setListViewHeight(viewHolder.commentList);

        return convertView;
    }

    public void setCommentText(String text) {
        // Keyed by clickedPosition, so it must be called after the menu for the intended row has
        // been opened.
        commentTexts.put(clickedPosition, text);
    }

    /**
     * Redraws the list so that the next getView of the row tapped in the popup menu posts the comment.
     */
    public void startComment(String pendingComment) {
        this.pendingComment = pendingComment;
        this.commentPending = true;
        notifyDataSetChanged();
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density 2.0,
     * 165 dp gives 330.5, then 330.
     */
    public int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

    /**
     * The praise and comment views are package-visible so PraiseMenuItemListener can change them
     * directly.
     */
    class WorkCircleViewHolder {
        private HeadImageView avatar;
        private TextView nameText;
        private TextView contentText;
        private TextView timeText;
        private RecyclerView imageList;
        private ImageView commentButton;
        ImageView praiseIcon;
        TextView praiseText;
        private ListView commentList;
        LinearLayout commentsLayout;
        LinearLayout praiseLayout;
        private TextView deleteText;

        private WorkCircleViewHolder() {}
    }
}
