/*
 * The button, tips view and e-mail flag must be set before send; callers read the countdown state
 * through isCounting and getRemainingSeconds.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.shangjiaoda.R;
import com.fanzhou.util.ToastUtil;

/**
 * Asks the server to send a verification code, then counts 60 seconds down on the send button.
 */
public class SendCodeHelper {
    private final Context context;
    private Button sendButton;
    private TextView tipsView;
    private boolean useEmail;
    private int remainingSeconds;

    public SendCodeHelper(Context context) {
        this.context = context;
    }

    public void setSendButton(Button sendButton) {
        this.sendButton = sendButton;
    }

    public void setTipsView(TextView tipsView) {
        this.tipsView = tipsView;
    }

    public void setUseEmail(boolean useEmail) {
        this.useEmail = useEmail;
    }

    public boolean isCounting() {
        return remainingSeconds > 0;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void send(String url) {
        ApiUrls.request(url, json -> {
            // Any result other than 1, including no answer at all, shows the network-error toast
            // and starts no countdown.
            if (json == null || json.optInt("result") != 1) {
                ToastUtil.showToast(context, R.string.network_error);
                return;
            }
            tipsView.setText(useEmail ? R.string.code_sent_to_email : R.string.code_sent_to_phone);
            // Keeps the button's label so onFinish can restore it.
            final CharSequence text = sendButton.getText();
            // Set before the timer starts so isCounting is already true when the code has been
            // sent.
            remainingSeconds = 60;
            new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds, e.g. 59,400 ms left shows 60 and 400 ms left
                    // shows 1.
                    remainingSeconds = (int) ((millisUntilFinished + 999) / 1000);
                    sendButton.setText(context.getString(R.string.time_left_to_send, remainingSeconds));
                }

                @Override
                public void onFinish() {
                    remainingSeconds = 0;
                    sendButton.setText(text);
                }
            }.start();
        });
    }
}
