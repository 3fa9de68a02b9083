/*
 * Shows the splash layout and runs a short countdown before handing off to
 * SessionStore.validateToken. A Timer fires about once a second from the start. Each tick sends an
 * empty message to a Handler, which decrements the count and calls goToMain when it reaches zero.
 */
package com.miviren.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.base.activitys.BaseActivity;

import app.common.SessionStore;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity{

    public void goToMain() {
        SessionStore.validateToken(getActivity());
    }

    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            timer.cancel();
            SplashActivity.this.goToMain();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With the count starting at 2 and the first tick at 0 ms, the count reaches 1 right
            // away and 0 about one second later.
            remainingCount = remainingCount - 1;
            // The timer is cancelled before moving on so no further ticks decrement the count
            // below zero or call goToMain again.
            if (remainingCount == 0) {
                timer.cancel();
                SplashActivity.this.goToMain();
            }
            super.handleMessage(msg);
        }
    };

    TimerTask countdownTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            countdownHandler.sendMessage(message);
        }
    };

    Timer timer = new Timer();
    int remainingCount = 2;//倒计时秒数


    @Override
    public void initView() {
        setContentView(R.layout.splash);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A delay of 0 and a period of 1000 ms start ticking at once.
        timer.schedule(countdownTask, 0, 1000);
    }


}
