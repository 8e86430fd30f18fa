package com.calvario.client.event;

/**
 * A page event of the embedded H5 container, posted on EventBus by the Nebula plugins: name is
 * page_finished, page_load_resource or received_title; title is set only for received_title.
 */
public class HdWebEvent {

    public final String name;

    public final String url;

    public final String title;

    public HdWebEvent(String name, String url) {
        this(name, url, null);
    }

    public HdWebEvent(String name, String url, String title) {
        this.name = name;
        this.url = url;
        this.title = title;
    }
}
