// Small replacement for LiteHttp's BitmapRequest: the body decoded as a Bitmap.
package com.litesuits.http.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapRequest extends AbstractRequest<Bitmap> {

    public BitmapRequest(String uri) {
        super(uri);
    }

    @Override
    public Bitmap parse(byte[] body) {
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }
}
