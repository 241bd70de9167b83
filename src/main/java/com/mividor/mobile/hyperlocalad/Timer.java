/*
 * Forwards each CountDownTimer tick and the final finish to the TimerListener given at
 * construction, passing itself so one listener can serve several timers.
 */
package com.mividor.mobile.hyperlocalad;

import android.os.CountDownTimer;

class Timer extends CountDownTimer
{
    private TimerListener mListener;

    public Timer(long millisInFuture, long countDownInterval, TimerListener listener)
    {
        super(millisInFuture, countDownInterval);
        this.mListener = listener;
    }

    @Override
    public void onFinish()
    {
        mListener.onFinish(this);
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        mListener.onTick(this);
    }
}
