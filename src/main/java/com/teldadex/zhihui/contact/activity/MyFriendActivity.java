/*
 * Shows the friend list screen. The title bar has a back button and an "add" action that opens
 * AddFriendActivity. The body is a ContactsFragment built from the caller's source value. start
 * stores source as an intent extra, and onCreate reads it back before it creates the fragment.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.zhihui.contact.fragment.ContactsFragment;
import com.ixtero.laiya.R;

/**
 * 我的好友
 */
public class MyFriendActivity extends UI {

    private int source;

    /**
     * The source value travels under the "source" key, and onCreate reads the same key.
     */
    public static void start(Context context, int source) {
        Intent intent = new Intent();
        intent.setClass(context, MyFriendActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        TextView title = findViewById(androidx.media.R.id.title);
        title.setText("我的好友");
        findViewById(R.id.fl_right_menu).setVisibility(View.VISIBLE);
        TextView right = findViewById(R.id.tv_right_menu);
        right.setText("添加");
        // This is read before the fragment is built below because the fragment receives it. A
        // launch without the extra gives 0.
        source = getIntent().getIntExtra("source", 0);
        findViewById(R.id.fl_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.fl_right_menu).setOnClickListener(v -> {
            AddFriendActivity.start(MyFriendActivity.this);
        });
        // The fragment goes into R.id.fragment_container, so the layout set above must already be
        // inflated.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, ContactsFragment.newInstance(source));
        transaction.commit();
    }
}
