// Stand-in for Glide (com.bumptech.glide.request.RequestOptions): the placeholder and error images.
package com.bumptech.glide.request;

public class RequestOptions {
    public int placeholderId;
    public int errorId;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    /** Takes the images that other sets. */
    public RequestOptions apply(RequestOptions other) {
        if (other.placeholderId != 0) placeholderId = other.placeholderId;
        if (other.errorId != 0) errorId = other.errorId;
        return this;
    }
}
