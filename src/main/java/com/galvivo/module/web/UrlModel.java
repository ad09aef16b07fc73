package com.galvivo.module.web;

/**
 * A link found on a page, with what was known of the page when it was found.
 */
public class UrlModel {
    public String fileName;
    public String referer;
    public String userAgent;
}
