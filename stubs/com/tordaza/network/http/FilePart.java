// Stands in for a file part of a multipart request in the (unavailable) TordaZa session-recording SDK.
package com.tordaza.network.http;

public final class FilePart {
    public final String fileName;
    public final byte[] data;
    public final String contentType;

    public FilePart(MultipartRequest request, String fileName, byte[] data, String contentType) {
        this.fileName = fileName;
        this.data = data;
        this.contentType = contentType;
    }
}
