/*
 * Tests GeneratorUtils in one headless Chromium browser that is started once before all tests and
 * quit after them, with each test loading its own inline data: URL page. The id, name and src
 * generators are checked against attributes alone. The other generators also take the driver. They
 * are expected to return a plain XPath when it matches one element, an indexed XPath when several
 * match, and the plain XPath when none match.
 */
package com.github.dallalia.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.github.dallalia.model.WebElementAttributes;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

class GeneratorUtilsTest {

    private static WebDriver driver;

    @BeforeAll
    static void startBrowser() {
        // Points Selenium at a chromedriver executable at a fixed path instead of letting it
        // locate one.
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        // The fixed 1200x800 window size sets the denominators used for every relative position in
        // these tests.
        options.addArguments("--headless", "--no-sandbox", "--window-size=1200,800",
                "--disable-background-networking", "--disable-component-update", "--no-first-run");
        driver = new ChromeDriver(options);
    }

    @AfterAll
    static void stopBrowser() {
        driver.quit();
    }

    /**
     * Builds attributes from a tag and the first matching element's window-relative position;
     * findElement throws NoSuchElementException if nothing matches.
     */
    private static WebElementAttributes attributes(String tag, By element) {
        WebElementAttributes wea = new WebElementAttributes();
        wea.setTag(tag);
        wea.setRelativePosition(SeleniumUtils.getRelativePositionFromAbsolute(
                driver.findElement(element).getRect().getPoint(), driver.manage().window().getSize()));
        return wea;
    }

    @Test
    void pageFreeGeneratorsReturnTheirByOrNull() {
        WebElementAttributes wea = new WebElementAttributes();
        wea.setTag("img");
        wea.setId("main");
        wea.setName("q");
        wea.setSrc("logo.png");
        assertEquals(By.id("main"), GeneratorUtils.generateById(wea));
        assertEquals(By.name("q"), GeneratorUtils.generateByName(wea));
        assertEquals(By.xpath("//img[@src='logo.png']"), GeneratorUtils.generateBySrc(wea));

        // An empty id is expected to yield null, the same as an unset name.
        wea.setId("");
        assertNull(GeneratorUtils.generateById(wea));
        assertNull(GeneratorUtils.generateByName(new WebElementAttributes()));

        // The href locator is checked by resolving it on a real page rather than by comparing it
        // to an exact XPath.
        driver.get("data:text/html,<a href='/home'>Home</a>");
        WebElementAttributes link = attributes("a", By.tagName("a"));
        link.setHref("/home");
        assertEquals("Home", driver.findElement(GeneratorUtils.generateByHref(link)).getText());
    }

    @Test
    void pageCheckedGeneratorsReturnThePlainXpathOfAUniqueElement() {
        // The two b elements hold text with a single quote and with both quote kinds, exercising
        // XPath string quoting.
        driver.get("data:text/html,<span class='tag' style='color: red'>hi</span>"
                + "<img alt='logo'><input value='go' type='submit'><b>it's</b><b>say \"it's\"</b>");
        WebElementAttributes span = attributes("span", By.tagName("span"));
        span.setText("hi");
        span.setInnertext("hi");
        span.setClazz("tag");
        span.setStyle("color: red");
        assertEquals(By.xpath("//span[text()='hi']"), GeneratorUtils.generateByText(span, driver));
        assertEquals(By.xpath("//span[text()='hi'][@class='tag']"), GeneratorUtils.generateByTextAndClass(span, driver));
        assertEquals(By.xpath("//span[@class='tag']"), GeneratorUtils.generateByClass(span, driver));
        assertEquals(By.xpath("//span[text()='hi']"), GeneratorUtils.generateByInnertext(span, driver));
        assertEquals(By.xpath("//span[text()='hi'][@class='tag']"), GeneratorUtils.generateByInnertextAndClass(span, driver));
        assertEquals(By.xpath("//span[@style='color: red']"), GeneratorUtils.generateByStyle(span, driver));

        WebElementAttributes img = attributes("img", By.tagName("img"));
        img.setAlt("logo");
        assertEquals(By.xpath("//img[@alt='logo']"), GeneratorUtils.generateByAlt(img, driver));
        WebElementAttributes input = attributes("input", By.tagName("input"));
        input.setValue("go");
        input.setType("submit");
        assertEquals(By.xpath("//input[@value='go']"), GeneratorUtils.generateByValue(input, driver));
        assertEquals(By.xpath("//input[@type='submit']"), GeneratorUtils.generateByType(input, driver));

        WebElementAttributes quoted = attributes("b", By.tagName("b"));
        quoted.setText("it's");
        // Text with a single quote is expected inside double quotes so the literal stays valid.
        assertEquals(By.xpath("//b[text()=\"it's\"]"), GeneratorUtils.generateByText(quoted, driver));
        quoted.setText("say \"it's\"");
        // With both quote kinds, only the locator's resolution to the right element is checked,
        // not its exact form.
        assertEquals("say \"it's\"", driver.findElement(GeneratorUtils.generateByText(quoted, driver)).getText());
    }

    @Test
    @Timeout(30)
    void severalMatchesAreNarrowedByPositionAndNoMatchReturns() {
        // Two anchors share class x, with a paragraph between them.
        driver.get("data:text/html,<a class='x'>one</a><p>gap</p><a class='x'>two</a>");
        WebElementAttributes second = attributes("a", By.xpath("//a[text()='two']"));
        second.setClazz("x");
        By narrowed = GeneratorUtils.generateByClass(second, driver);
        // The second match is expected as a parenthesised XPath with the one-based index [2].
        assertEquals(By.xpath("(//a[@class='x'])[2]"), narrowed);
        assertEquals("two", driver.findElement(narrowed).getText());

        // Position (99, 99) fits neither anchor, so the plain, unindexed XPath is expected.
        second.setRelativePosition(new Point(99, 99));
        assertEquals(By.xpath("//a[@class='x']"), GeneratorUtils.generateByClass(second, driver));

        second.setClazz("none");
        // A class that matches nothing is expected to give back the plain XPath rather than null.
        assertEquals(By.xpath("//a[@class='none']"), GeneratorUtils.generateByClass(second, driver));
    }
}
