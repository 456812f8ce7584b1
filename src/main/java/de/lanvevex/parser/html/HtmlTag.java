/*
 * Holds a tag name, an end-tag flag and its parameters in the order added, which attributeValue
 * searches and toString writes back as tag text.
 */
package de.lanvevex.parser.html;

import java.util.Vector;

/**
 * A start or end tag with its parameters in the order read.
 */
public class HtmlTag implements HtmlElement
{
    private String name;
    /**
     * False until setEndTag; when true, toString drops all parameters and writes only the closing
     * form.
     */
    private boolean endTag = false;
    private Vector<HtmlParameter> parameters = new Vector<HtmlParameter>();

    public HtmlTag(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEndTag()
    {
        return endTag;
    }

    public void setEndTag(boolean endTag)
    {
        this.endTag = endTag;
    }

    public void addParameter(HtmlParameter parameter)
    {
        parameters.add(parameter);
    }

    /**
     * Returns the value of the first parameter of that name, ignoring case, or null.
     */
    public String attributeValue(String name)
    {
        // Scans in insertion order, so with duplicate names the first one added wins; HREF and
        // href both match a search for href.
        for (HtmlParameter parameter : parameters)
        {
            if (parameter.getName().equalsIgnoreCase(name))
            {
                return parameter.getValue();
            }
        }
        return null;
    }

    public String toString()
    {
        if (endTag)
        {
            return "</" + name + ">";
        }
        StringBuffer sb = new StringBuffer("<" + name);
        for (HtmlParameter parameter : parameters)
        {
            // Each parameter is written as a space, the name, then the value in double quotes: tag
            // x with a=1 gives <x a="1">.
            sb.append(" " + parameter.getName() + "=\"" + parameter.getValue() + "\"");
        }
        return sb.append(">").toString();
    }
}
