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

    public NoticeItem(NoticeActivity noticeactivity, String s, String s1, String s2)
    {
        super();
        activity = noticeactivity;
        title = s;
        content = s1;
        date = s2;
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
