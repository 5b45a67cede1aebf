/*
 * Gson target for a reply whose data object carries id_feedback and unix, both kept as strings,
 * beside the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelResponSentChat {

    @SerializedName("data")
    public Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("id_feedback")
        public String idFeedback;
        @SerializedName("unix")
        public String unix;

    }

}
