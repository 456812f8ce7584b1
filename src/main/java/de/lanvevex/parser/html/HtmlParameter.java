/*
 * Holds one name and value pair of a tag as read; HtmlTag keeps these in order and matches names
 * ignoring case.
 */
package de.lanvevex.parser.html;

/**
 * One name=value parameter of a tag.
 */
public class HtmlParameter
{
    private String name;
    private String value;

    public HtmlParameter(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
