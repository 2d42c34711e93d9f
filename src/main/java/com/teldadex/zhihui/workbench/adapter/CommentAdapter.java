/*
 * Adapts a list of Comment objects to rows with one text view each, showing the title and content
 * joined by a full-width colon. The list is held by reference, so changes the caller makes appear
 * after notifyDataSetChanged. Row ids are the positions.
 */
package com.teldadex.zhihui.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldadex.zhihui.net.model.Comment;
import com.ixtero.laiya.R;

import java.util.ArrayList;

/**
 * 工作圈条目下的评论列表：每行显示“评论人：内容”
 */
public class CommentAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList<Comment> comments;

    public CommentAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced; a new row is inflated only when
        // none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_circle_comment, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_wc_comment_text)).setText(comment.getTitle() + "：" + comment.getContent());
        return convertView;
    }
}
