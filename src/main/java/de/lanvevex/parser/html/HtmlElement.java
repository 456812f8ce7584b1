package de.lanvevex.parser.html;

/**
 * One piece of a line read by HtmlParser: an HtmlTag or an HtmlText.
 */
public interface HtmlElement
{
}
