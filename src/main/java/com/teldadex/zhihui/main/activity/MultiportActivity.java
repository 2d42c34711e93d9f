/*
 * Lists the online clients passed in the EXTRA_DATA extra, one inflated row for each, labelled by
 * client type, with a button that asks AuthService to kick that client. A successful kick hides
 * the row and decrements the shared remainingCount, and the activity finishes when the hidden row
 * was the last one counted. Failed kicks change nothing.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.OnlineClient;
import com.ixtero.laiya.R;

import java.io.Serializable;
import java.util.List;

public class MultiportActivity extends UI {
    private LinearLayout versionsContainer;
    private List<OnlineClient> onlineClients;
    /**
     * Rows not yet kicked: set from the list size and lowered only in a successful kick callback.
     */
    private int remainingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiport_activity);
        ActionBarConfig actionbarConfig = new ActionBarConfig();
        actionbarConfig.mode = R.string.multiport_manager;
        setToolBar(R.id.toolbar, actionbarConfig);

        findViews();

        loadClients();

        showClientTypes();
    }

    private void findViews() {
        versionsContainer = (LinearLayout) findView(R.id.versions);
    }

    private void loadClients() {
        // Unchecked cast of the list written by start; a missing extra gives null and a count of
        // 0.
        onlineClients = (List<OnlineClient>) getIntent().getSerializableExtra("EXTRA_DATA");
        remainingCount = onlineClients == null ? 0 : onlineClients.size();
    }

    private void showClientTypes() {
        // With no list, no rows are added and the count stays 0.
        if (onlineClients == null) {
            return;
        }

        for (final OnlineClient client : onlineClients) {
            TextView version_name = addClientItem(client);

            int type = client.getClientType();
            // Types 1 and 2 share the mobile label, 4 is the computer label and 16 the web label;
            // any other code keeps the row's default text.
            switch (type) {
                case 1:
                case 2:
                    version_name.setText(R.string.mobile_version);
                    break;
                case 4:
                    version_name.setText(R.string.computer_version);
                    break;
                case 16:
                    version_name.setText(R.string.web_version);
                    break;
                default:
                    break;
            }
        }

    }

    public static void start(Context context, List<OnlineClient> clients) {
        Intent intent = new Intent();
        intent.setClass(context, MultiportActivity.class);
        // The list must be Serializable at runtime, or this cast throws ClassCastException.
        intent.putExtra("EXTRA_DATA", (Serializable) clients);
        context.startActivity(intent);
    }

    private TextView addClientItem(OnlineClient client) {
        View clientView = getLayoutInflater().inflate(R.layout.multiport_item, null);
        versionsContainer.addView(clientView);

        // client name
        final TextView version_name = (TextView) clientView.findViewById(R.id.client_name);

        // kick the other client
        View logout = clientView.findViewById(R.id.client_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current count is passed; the counter drops only when a kick succeeds.
                logoutClient(client, clientView, remainingCount);
            }
        });

        return version_name;
    }

    private void hideClientView(View clientView, int remainingCount) {
        clientView.setVisibility(View.GONE);
        // Receives the count from before the decrement. With two clients, the first success passes
        // 2 (the field drops to 1) and the page stays; the second passes 1 and the activity
        // finishes.
        if (remainingCount == 1) {
            finish();
        }
    }

    private void logoutClient(OnlineClient client, final View clientView, int remainingCount) {
        final int count = remainingCount;
        UcSTARSDKClient.getService(AuthService.class).kickOtherClient(client).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The parameter remainingCount hides the field, so the field is reached through
                // MultiportActivity.this; the post-decrement hands hideClientView the value from
                // before the decrement.
                hideClientView(clientView, MultiportActivity.this.remainingCount--);
            }

            // A failure or an exception leaves the row visible and the count unchanged.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

}
