// Small replacement for LiteHttp's FileRequest: the body saved to the given path.
package com.litesuits.http.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRequest extends AbstractRequest<File> {

    private final File file;

    public FileRequest(String uri, String savePath) {
        super(uri);
        this.file = new File(savePath);
    }

    @Override
    public File parse(byte[] body) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
        return file;
    }
}
