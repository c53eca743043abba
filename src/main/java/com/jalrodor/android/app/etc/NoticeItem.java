/*
 * The constructor stores the owning NoticeActivity and the three strings exactly as given, with no
 * checks, so a null title, content or date reaches the getters unchanged.
 */
package com.jalrodor.android.app.etc;

/**
 * Holds one notice's title, content and date; all are fixed when the item is made.
 */
class NoticeItem
{

    final NoticeActivity activity;
    private final String title;
    private final String content;
    private final String date;

    public NoticeItem(NoticeActivity activity, String title, String content, String date)
    {
        super();
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    public String getDate()
    {
        return date;
    }
}
