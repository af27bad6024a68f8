package de.obvitix.mobile.android.spedionapp.util.log;

/**
 * Where LogEx writes to. ube ("ultra bad error") is for errors that must never happen.
 */
public interface Logger {
    void v(String msg);

    void v(String msg, Throwable tr);

    void d(String msg);

    void d(String msg, Throwable tr);

    void i(String msg);

    void i(String msg, Throwable tr);

    void w(String msg);

    void w(String msg, Throwable tr);

    void e(String msg);

    void e(String msg, Throwable tr);

    void ube(String msg, Throwable tr);
}
