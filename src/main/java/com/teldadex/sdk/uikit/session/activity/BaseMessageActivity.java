/*
 * Provides the base for chat screens. onCreate sets the subclass layout and lets the subclass
 * build its views. It then reads the intent's account, customization and extra files, adds any
 * toolbar buttons the customization lists, and installs the message fragment the subclass creates.
 * Activity results and back presses go to that fragment first, and results also reach the
 * customization. Volume keys are consumed and adjust the music stream.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面基类
 *
 */
public abstract class BaseMessageActivity extends UI {

    /**
     * Set in onCreate from switchContent; it may be null, which the back and result handlers
     * check.
     */
    public MessageFragment messageFragment;
    public String account;
    /**
     * Replaced in parseIntent by the extra_file list, which is null when that extra is absent.
     */
    protected List<String> extraFiles = new ArrayList<>();
    private SessionCustomization customization;
    private LinearLayout optionsLayout;
    private AudioManager audioManager = null;

    /**
     * Builds a row of icon buttons on the right side of the toolbar. It returns without change
     * when the list is null or empty or when no toolbar is available.
     */
    private void addOptionButtons(UI activity, List<SessionCustomization.OptionsButton> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        ViewGroup bar = getToolBar();
        if (bar == null) {
            return;
        }
        // Removing the previous row lets a later call replace the buttons instead of adding a
        // second row.
        if (optionsLayout != null) {
            bar.removeView(optionsLayout);
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent; the row's layout params are set when it is added to the
        // toolbar.
        optionsLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.nim_action_bar_custom_view, null);
        for (SessionCustomization.OptionsButton button : buttons) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageResource(button.iconId);
            iconView.setBackgroundResource(R.drawable.nim_nim_action_bar_button_selector);
            iconView.setPadding(DensityUtil.dip2px(10.0F), 0, DensityUtil.dip2px(10.0F), 0);
            iconView.setOnClickListener(v -> {
                // Reads account at click time, so the button gets the value held when it is
                // tapped.
                button.onClick(BaseMessageActivity.this, v, account);
            });
            optionsLayout.addView(iconView, buttonParams);
        }
        bar.addView(optionsLayout, new Toolbar.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    protected abstract MessageFragment createMessageFragment(Intent intent);

    protected abstract int getLayoutId();

    protected abstract void initViews();


    protected void parseIntent(Intent intent) {
        account = intent.getStringExtra("account");
        customization = (SessionCustomization) intent.getSerializableExtra("customization");
        extraFiles = intent.getStringArrayListExtra("extra_file");
        if (customization != null) {
            addOptionButtons(this, customization.buttons);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives the result first, then the customization.
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // A fragment that returns true has handled back; otherwise the default back behaviour
        // runs.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // parseIntent runs after initViews, so the toolbar lookup in addOptionButtons happens
        // after the subclass has set up its views.
        parseIntent(getIntent());

        // The fragment the subclass creates from the same intent is installed, and the instance
        // switchContent returns is kept.
        messageFragment = (MessageFragment) switchContent(createMessageFragment(getIntent()));
        // Obtained last in onCreate; onKeyDown relies on it being set.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed and change the music stream with the system volume bar
        // shown. Other keys go to the default handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
