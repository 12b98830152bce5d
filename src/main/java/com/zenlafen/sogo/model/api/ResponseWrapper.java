package com.zenlafen.sogo.model.api;

import com.google.gson.annotations.SerializedName;

//Define several ResponseWrapper and ErrorResponse classes, if the field(s) of response or error cannot be the same type.
public class ResponseWrapper<T> extends ErrorResponse {

    /**
     * Payload sits under "data", next to the inherited root-level error fields.
     */
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
