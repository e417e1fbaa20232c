// Stand-in for the Meiqia SDK's chat screen (not served here; no customer-service host exists here): a plain
// screen, built in code, that says which user the conversation is for.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MQPermissionActivity extends Activity {
    private static final String EXTRA_USER_ID = "userId";

    public static void launch(Context context, Number userId) {
        Intent intent = new Intent(context, MQPermissionActivity.class).putExtra(EXTRA_USER_ID, userId.longValue());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setPadding(pad, pad, pad, pad);
        title.setText("客服会话 · 用户 " + getIntent().getLongExtra(EXTRA_USER_ID, 0));
        setContentView(title);
    }
}
