/*
 * Finds the name of the process running this code by matching its pid against the running app
 * processes. It keeps polling until a match with a non-empty name turns up.
 */
package com.teldadex.zhihui.util.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class ProcessUtils {
    /**
     * 获取当前进程的进程名。
     * 在多进程的app里面，每个进程的进程名都不相同，因此可以作为判断当前进程是哪个进程的一种标准。
     * 找不到当前进程时会每隔100毫秒重试，直到取得进程名。
     *
     * @return 当前进程的进程名
     */
    public static final String getCurrentProcessName(Context context) {
        String processName = null;

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // There is no retry limit, so the calling thread blocks until the process appears in the
        // list.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            // A match with an empty name counts as not found, and the loop polls again.
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // take a rest and again
            try {
                // An interrupt is only logged and the loop goes on, so interrupting the thread
                // does not end the wait.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
