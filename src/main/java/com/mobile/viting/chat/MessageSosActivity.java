/*
 * Lets the user answer an administrator's conversation. onCreate reads the target user and the
 * last message from the intent extras, fills the title bar and the message view, and wires the
 * send button to send. send trims the typed text, rejects it when it is empty, disables the button
 * and posts the text through API.qnaWrite using the current user's sequence from AppData. The
 * first handler shows a confirmation toast and closes the screen. The second handler re-enables
 * the button and shows the error dialog, so a failed send always leaves the button usable.
 */
package com.mobile.viting.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.viting.API;
import com.mobile.viting.BaseActivity;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.model.Message;
import com.mobile.viting.model.User;

/**
 * Answers an administrator's conversation (extras "targetUser" and "message"): shows the last
 * message and sends the user's text to the administrator as an inquiry (API.qnaWrite).
 */
public class MessageSosActivity extends BaseActivity {

    /**
     * Inquiry type, the same general type the customer center sends.
     */
    private static final int QNA_TYPE = 1;

    User targetUser;
    Message message;
    private EditText etContent;
    private TextView btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_sos);

        // Both extras come from the starting intent. targetUser is used directly for the title,
        // while message may be null or lack content, in which case tvAdminMessage keeps its layout
        // text.
        targetUser = (User)getIntent().getExtras().get("targetUser");
        message = (Message)getIntent().getExtras().get("message");

        LinearLayout titlebarContainer = (LinearLayout)findViewById(R.id.titlebar_container);
        ImageView leftIcon = (ImageView)titlebarContainer.findViewById(R.id.left_icon);
        TextView topText = (TextView)titlebarContainer.findViewById(R.id.top_title);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.drawable.back_arrow_selector);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        topText.setVisibility(View.VISIBLE);
        topText.setText(targetUser.getName());

        TextView tvAdminMessage = (TextView)findViewById(R.id.tvAdminMessage);
        if(message != null && message.getMessageContent() != null) {
            tvAdminMessage.setText(message.getMessageContent().getContent());
        }
        etContent = (EditText)findViewById(R.id.etContent);
        btnSend = (TextView)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    final void send() {
        // Trimming makes text of only spaces count as empty. For example, "   " becomes length 0,
        // so only the toast is shown and nothing is sent.
        String content = etContent.getText().toString().trim();
        if(content.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.qna_content_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling before the request stops a second tap from posting the same inquiry twice.
        // Each of the two handlers then decides what happens to the button.
        btnSend.setEnabled(false);
        // The two null arguments are passed as they stand, and QNA_TYPE fixes the inquiry type for
        // every message sent from this screen.
        API.qnaWrite(this, AppData.getInstance().getUser().getUserSeq(), QNA_TYPE, content, null, null, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Toast.makeText(getApplicationContext(), getString(R.string.qna_sent), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                btnSend.setEnabled(true);
                showErrorDialog(msg);
            }
        });
    }
}
