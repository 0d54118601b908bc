package com.e1c.mobile;

import java.util.TimerTask;

/** Ticks while audio is recorded; the chronometer shows the time, so a tick has nothing more to do. */
public class RecordTimerTask extends TimerTask {
    public final CaptureActivity act;

    public RecordTimerTask(CaptureActivity act) {
        this.act = act;
    }

    @Override
    public void run() {
    }
}
