// Small replacement for LiteHttp's HttpParamModel: a model whose fields become the query parameters.
package com.litesuits.http.request.param;

import java.io.Serializable;

public interface HttpParamModel extends Serializable {
}
