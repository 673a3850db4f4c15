/*
 * Checked exception whose toString always returns "Unauthorized", whatever message it carries.
 */
package com.calvono.shubaobao.exception;

/**
 * 登陆失效异常
 *
 */
public class LoginInvalidateException extends Exception {
    @Override
    public String toString() {
        return "Unauthorized";
    }
}
