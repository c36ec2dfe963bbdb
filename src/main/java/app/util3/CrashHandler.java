package app.util3;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * 向系统注册自己为崩溃异常处理程序
     */
    public void setAsDefaultHandler()
    {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {}
}
