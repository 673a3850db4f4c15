/*
 * On an uncaught exception, runs the base handler first, then broadcasts ACTIVITY_JUMP with
 * Container.INDEX under the "name" key, so a receiver can reopen the index screen.
 */
package com.calvono.shubaobao;

import android.os.Bundle;

import com.dortetor.mainsupport.core.android.ExceptionHandler;
import com.calvono.shubaobao.system.Container;

/**
 * 类描述：异常捕获，并重启
 */
public class ShubabyExceptionHandler  extends ExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        super.uncaughtException(thread, ex);
        Bundle bundle = new Bundle();
        bundle.putSerializable("name", Container.INDEX);
        Global.sendCustomBroadcast(Constants.Action.ACTIVITY_JUMP, bundle);
    }
    
}
