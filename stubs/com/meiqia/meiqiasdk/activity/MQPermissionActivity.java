// Stand-in for the Meiqia SDK's chat screen (not served here): a plain screen, built in code, showing the
// customer-service conversation kept on the device for the given user id, where the user can write to it.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
        long userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        SharedPreferences sp = getSharedPreferences("meiqia", MODE_PRIVATE);
        String key = "conversation_" + userId;
        setTitle("在线客服");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("客服会话 · 用户 " + userId);
        root.addView(title);
        TextView messages = new TextView(this);
        messages.setText(sp.getString(key, "暂无消息"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        EditText input = new EditText(this);
        input.setHint("请输入消息");
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            String log = sp.getString(key, "") + "我：" + text + "\n";
            sp.edit().putString(key, log).apply();
            messages.setText(log);
            input.setText("");
        });
        root.addView(send);
        setContentView(root);
    }
}
