package cz.syrerio.app.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the app manager server.
 *
 * @param <T> type of the data
 */
public class ApiResponse<T> {

    @SerializedName("data")
    public T data;

    @SerializedName("success")
    public boolean success;

    @SerializedName("error")
    public String error;
}
