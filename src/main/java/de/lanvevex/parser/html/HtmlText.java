/*
 * Wraps one run of text between tags; toString gives the text just as stored.
 */
package de.lanvevex.parser.html;

/**
 * Text found between tags.
 */
public class HtmlText implements HtmlElement
{
    private String text;

    public HtmlText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public String toString()
    {
        return text;
    }
}
