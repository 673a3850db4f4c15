/*
 * Serializable response wrapper holding a status code, an optional payload and a message. Code 200
 * means success, and every other code counts as failure. failed() and error() use 0. Constructors
 * that take data without a status default to 200, and also to an empty message when no message is
 * given.
 */
package com.dortetor.mainsupport.core.net;

import java.io.Serializable;

public class Result<T> implements Serializable {

    private int cod;
    private T data;
    private String message;

    /**
     * Leaves cod at 0, so a result built this way reports failed until setCod is called.
     */
    public Result() {
    }

    public Result(T data) {
        this(200, data);
    }

    public Result(int status, T data) {
        this(status, "", data);
    }

    /**
     * The message stays null here, whereas the (status, data) constructor sets it to "".
     */
    public Result(int cod) {
        this.cod = cod;

    }

    public Result(int cod, String message) {
        this.cod = cod;
        this.message = message;
    }

    public Result(int cod, String message, T data) {
        this.cod = cod;
        this.message = message;
        this.data = data;
    }

    public boolean isFailed() {
        return 200 != this.cod;
    }

    /**
     * Both conditions are required. For example, code 200 with null data returns false.
     */
    public boolean isSuccessReturnData() {
        return isSuccess() && data != null;
    }

    public static Result failed() {
        return new Result(0);
    }

    public boolean isSuccess() {
        return 200 == this.cod;
    }

    public static Result success() {
        return new Result(200);
    }

    public static Result error(String message) {
        return new Result(0, message);
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
