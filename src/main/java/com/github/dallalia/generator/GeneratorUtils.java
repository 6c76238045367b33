/*
 * Builds Selenium locators for one web element from its recorded attributes (id, name, text, inner
 * text, class, style, href, src, alt, value, type). Each generator returns null when its attribute
 * is null or empty. Most XPath generators pass their expression through testNewLocator, which
 * counts the matches on the live page. When several elements match, it picks the one whose
 * position relative to the window equals the recorded relative position, by adding an index to the
 * XPath. Attribute values enter each XPath through xpathLiteral, so quotes inside a value keep the
 * expression valid.
 */
package com.github.dallalia.generator;

import com.github.dallalia.model.Locator;
import com.github.dallalia.model.WebElementAttributes;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

/**
 * Holds only static helpers; the private constructor stops it from being instantiated.
 */
public class GeneratorUtils {

    private GeneratorUtils() {

    }

    /**
     * Returns a By.id without checking the page; null signals that this strategy does not apply.
     */
    public static By generateById(WebElementAttributes wea) {
        if(wea.getId()!=null && !wea.getId().isEmpty()) {
            return By.id(wea.getId());
        }
        return null;
    }

    public static By generateByName(WebElementAttributes wea) {
        if(wea.getName()!=null && !wea.getName().isEmpty()) {
            return By.name(wea.getName());
        }
        return null;
    }


    /**
     * The tag and the text are placed directly inside single quotes in the XPath.
     * Text that holds an apostrophe goes inside double quotes, or through concat() when it holds both.
     */
    public static By generateByText(WebElementAttributes wea, WebDriver driver) {
        // The recorded relative position is what testNewLocator compares against when the XPath
        // matches more than one element.
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getText()!=null && !wea.getText().isEmpty()) {
            // Example: tag "button" and text "Save" give //button[text()='Save']; the result is
            // the By the locator holds after testing.
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[text()=" + xpathLiteral(wea.getText()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByTextAndClass(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getText()!=null && !wea.getText().isEmpty() && wea.getClazz()!=null && !wea.getClazz().isEmpty()) {
            // Text and class are chained as two filters that must both hold on the same element;
            // @class compares the whole attribute string, so an element that has extra classes
            // does not match.
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[text()=" + xpathLiteral(wea.getText()) + "][@class=" + xpathLiteral(wea.getClazz()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByClass(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getClazz()!=null && !wea.getClazz().isEmpty()) {
            // Useful when the class string alone picks out the element, or when position can tell
            // apart several elements with the same class.
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[@class=" + xpathLiteral(wea.getClazz()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByInnertextAndClass(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getInnertext()!=null && !wea.getInnertext().isEmpty() && wea.getClazz()!=null && !wea.getClazz().isEmpty()) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[text()=" + xpathLiteral(wea.getInnertext()) + "][@class=" + xpathLiteral(wea.getClazz()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByInnertext(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        // equals("") behaves the same as the isEmpty() checks in the other generators.
        if(wea.getInnertext()!=null && !wea.getInnertext().equals("")) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[text()=" + xpathLiteral(wea.getInnertext()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByStyle(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getStyle()!=null && !wea.getStyle().isEmpty()) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[@style=" + xpathLiteral(wea.getStyle()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByHref(WebElementAttributes wea) {
        String tag = wea.getTag();

        if(wea.getHref()!=null && !wea.getHref().isEmpty()) {
            // Backslashes are escaped before apostrophes; in the reverse order, the backslash
            // added for each apostrophe would be doubled again. Example: it's becomes it\'s inside
            // href='...'. This selector is not tested against the page.
            return By.cssSelector(tag+"[href='"+wea.getHref().replace("\\", "\\\\").replace("'", "\\'")+"']");
        }
        return null;
    }

    public static By generateBySrc(WebElementAttributes wea) {
        String tag = wea.getTag();

        if(wea.getSrc()!=null && !wea.getSrc().isEmpty()) {
            // Unlike the other XPath generators, this one takes no driver and is returned without
            // counting matches or comparing positions.
            return By.xpath("//"+tag+"[@src="+xpathLiteral(wea.getSrc())+"]");
        }
        return null;
    }

    public static By generateByAlt(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getAlt()!=null && !wea.getAlt().isEmpty()) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[@alt=" + xpathLiteral(wea.getAlt()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByValue(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getValue()!=null && !wea.getValue().isEmpty()) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[@value=" + xpathLiteral(wea.getValue()) + "]"), position);
            return l.getBy();
        }
        return null;
    }

    public static By generateByType(WebElementAttributes wea, WebDriver driver) {
        String tag = wea.getTag();
        Point position = wea.getRelativePosition();

        if(wea.getType()!=null && !wea.getType().isEmpty()) {
            Locator l = testNewLocator(driver, new Locator("//" + tag + "[@type=" + xpathLiteral(wea.getType()) + "]"), position);
            return l.getBy();
        }
        return null;
    }


    // Marks the locator as working/unique; when several elements match, narrows it by index and position
    private static Locator testNewLocator(WebDriver driver, Locator locator, Point point) {

        // The window size is read once and reused to turn each candidate's absolute point into a
        // relative one.
        Dimension windowSize = driver.manage().window().getSize();
        int i = 1;

        // The count is taken once, before the loop, and also bounds the index i, so candidates 1
        // to count are tried.
        Integer count = SeleniumUtils.getNumberOfElements(driver, locator.getBy());

        // The loop keeps running while the locator is working but not unique, trying each matching
        // element in turn. No match, one match, or the last candidate ends it.
        do {

            // With zero matches this method never marks the locator working, so the loop ends
            // after one pass.
            if(count >= 1) {
                locator.setWorking(true);

                if(count.equals(1)) {
                    locator.setUnique(true);
                }
            }
            if(locator.getWorking() && !locator.getUnique()) {
                // XPath indexes start at 1, and the parentheses make the index apply to the whole
                // result set rather than to each parent's children. Example:
                // (//div[@class='x'])[2] is the second matching div in document order.
                String indexed = "("+locator.getReference()+")["+i+"]";

                // The candidate's top-left point is made relative to the window so it can be
                // compared with the recorded relative position.
                Point newPoint = SeleniumUtils.
                        getRelativePositionFromAbsolute(
                                SeleniumUtils.
                                        getWebElement(driver, By.xpath(indexed),5).
                                        getRect().
                                        getPoint(),
                                windowSize
                        );

                // Only exact equality counts. Trace: with count 3 and the second candidate at the
                // recorded point, i=1 fails and i=2 swaps in the indexed reference and By, which
                // stops the loop. If no candidate matches, the locator keeps its original By and
                // is left not unique.
                if(point.equals(newPoint)) {
                    locator.setUnique(true);
                    locator.setReference(indexed);
                    locator.setBy(By.xpath(locator.getReference()));
                }
            }
            // i is incremented even after a match; the while condition stops on unique anyway.
            i++;
        } while(locator.getWorking() && !locator.getUnique() && i <= count);

        return locator;

    }

    private static String xpathLiteral(String value) {
        if(!value.contains("'")) {
            return "'" + value + "'";
        }
        if(!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        // XPath 1.0 string literals have no escape character, so the value is split at each
        // apostrophe and the parts are rejoined. Example: a'b"c becomes concat('a',"'",'b"c').
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }
}
