package com.quavevex.im.common;

import android.os.Handler;

/**
 * Call Command Local Handler.
 */
public interface CallCommandHandler {
    /**
     * 投递命令
     * @param runnable
     */
    void postCommand(Runnable runnable);

    /**
     * 获得命令的Handler
     * @return
     */
    Handler getCommandHandler();

    /**
     * 销毁Handler
     */
    void destroy();
}
