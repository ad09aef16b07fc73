/*
 * A text button for requesting a verification code that runs a 60-second countdown after it is
 * clicked. A click first asks the optional OnSendListener, which can cancel it; otherwise a Timer
 * posts a message every second to countdownHandler. The handler decrements the counter, disables
 * the button and shows the seconds left. At zero it restores 60, cancels the timer, shows the
 * retry text and re-enables the button. Detaching from the window cancels any running timer.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginSendTextBtn extends TextView {



    /**
     * The handler decrements before it displays the value, so the first number shown is 59.
     */
    private int secondsLeft = 60;
    private OnSendListener listener;
    private Timer sendTimer;

    public LoginSendTextBtn(Context context) {
        super(context);
        initSendButton();
    }

    public LoginSendTextBtn(Context context,AttributeSet attrs){
        super(context, attrs);
        initSendButton();
    }

    public LoginSendTextBtn(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSendButton();
    }


    public interface OnSendListener
    {
        /**
         * 发送前调用
         *
         * @return true 终止 false 继续
         */
        public boolean onBeforeSend();
    }


    protected void initSendButton()
    {
        setEnabled(true);
        setText("获取验证码");
        setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (listener != null)
                {
                    // A true return from the listener stops the click before any timer starts.
                    if (listener.onBeforeSend())
                    {
                        return;
                    }
                }
                    // A delay of 0 makes the first tick immediate, so the button is disabled
                    // almost right after the click.
                    sendTimer = new Timer();
                sendTimer.schedule(new TimerTask()
                {

                    @Override
                    public void run()
                    {
                        countdownHandler.sendEmptyMessage(-1);
                    }
                }, 0, 1000);
            }
        });
    }

    public void setOnSendListener(OnSendListener listener)
    {
        this.listener = listener;
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the view, normally the
     * main thread, so handleMessage may update the text and enabled state even though the Timer
     * ticks on its own thread.
     */
    Handler countdownHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            secondsLeft--;
            setEnabled(false);
            setText(secondsLeft + "");
            // Restoring 60 here means the next click counts down from the full minute again.
            if (secondsLeft == 0)
            {
                secondsLeft = 60;
                sendTimer.cancel();
                setText("重新获取");
                setEnabled(true);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // sendTimer stays null until the first accepted click.
        if (sendTimer != null)
        {
            sendTimer.cancel();
        }
    }
}
