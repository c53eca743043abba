package com.jalrodor.android.app.etc;

/**
 * Holds one FAQ title and its content; both are fixed when the item is made.
 */
class FaqItem
{

    final FaqActivity activity;
    private final String title;
    private final String content;

    public FaqItem(FaqActivity faqactivity, String s, String s1)
    {
        super();
        activity = faqactivity;
        title = s;
        content = s1;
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
