package app.util3;

import app.log.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * 向系统注册自己为崩溃异常处理程序
     */
    public void setAsDefaultHandler()
    {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Logs the crash, then hands it to the handler that was in place before, which ends the
     * process as the system would.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
