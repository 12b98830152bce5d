/*
 * Read-only response holding the greeting text parsed from the JSON key greetingWord.
 */
package com.zenlafen.sogo.model.api.response;

import com.google.gson.annotations.SerializedName;

public class GreetingResponse {
    @SerializedName("greetingWord")
    private String greetingWord;

    public String getGreetingWord() {
        return greetingWord;
    }
}
