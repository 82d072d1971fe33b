/*
 * Generic response envelope holding a success flag (false by default), a payload, a message (empty
 * by default) and a token.
 */
package com.calviria.receivesms.model;

public class ApiResponseModel<T> {
    public boolean status=false;
    public T data;
    public String message="";
    public String token;

}
