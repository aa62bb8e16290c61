package com.dortefen.xxzl.common.task;

/** Work that runs on its own thread once executed. */
public abstract class BaseTask {

    protected abstract Object doInBackground();

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
            }
        }).start();
    }
}
