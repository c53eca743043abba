/*
 * Holds one FAQ entry's title and content, which the FAQ adapter shows as a group row and its
 * child.
 */
package com.jalrodor.android.app.etc;

class FaqItem
{

    final FaqActivity activity;
    private final String title;
    private final String content;

    public FaqItem(FaqActivity activity, String title, String content)
    {
        super();
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }
}
