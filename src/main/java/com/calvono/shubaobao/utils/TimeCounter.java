package com.calvono.shubaobao.utils;

/**
 * 计时器
 */
public class TimeCounter extends Thread{

    private OnTimeListener mListener;
    /**
     * 总共时长
     */
    private final int time = 60 * 5;

    public void setOnTimeListener(OnTimeListener listener){
        mListener = listener;
    }

    public void run() {
        super.run();
        int count = 0;
        // Counts 300 ticks (60 * 5), one per second of sleep. The listener gets the seconds left,
        // from 299 down to 0, then onTimesUp, all on this thread when started. An interrupt
        // cancels the count: the thread ends with no further calls.
        while (count < time){
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            count++;
            if (mListener != null){
                mListener.onTimeChange(time - count);
            }
        }
        if (mListener != null){
            mListener.onTimesUp();
        }

    }

    public interface OnTimeListener{
        void onTimeChange(int time);
        void onTimesUp();
    }

}
