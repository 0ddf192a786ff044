// Small replacement for LiteHttp's Json: hands on to Gson.
package com.litesuits.http.data;

import com.google.gson.Gson;

public class Json {

    private static final Json INSTANCE = new Json();

    private final Gson gson = new Gson();

    public static Json get() {
        return INSTANCE;
    }

    public <T> T toObject(String json, Class<T> claxx) {
        return gson.fromJson(json, claxx);
    }
}
