package com.qualaro.model;

import org.json.JSONObject;

/**
 * A blog article as the backend sends it.
 */
public class Blog {
    private final String title, bodyHtml, createdAt, author, imageSrc;

    public Blog(JSONObject json) {
        title = json.optString("title");
        bodyHtml = json.optString("body_html");
        createdAt = json.optString("created_at");
        author = json.optString("author");
        // No image leaves imageSrc null, which hides the row's image.
        imageSrc = json.isNull("image_src") ? null : json.optString("image_src");
    }

    public String getTitle() { return title; }
    public String getBody_html() { return bodyHtml; }
    public String getCreated_at() { return createdAt; }
    public String getAuthor() { return author; }
    public String getImageSrc() { return imageSrc; }
}
