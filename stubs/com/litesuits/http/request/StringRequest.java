// Small replacement for LiteHttp's StringRequest: the body as UTF-8 text.
package com.litesuits.http.request;

import java.nio.charset.StandardCharsets;

public class StringRequest extends AbstractRequest<String> {

    public StringRequest(String uri) {
        super(uri);
    }

    @Override
    public String parse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
