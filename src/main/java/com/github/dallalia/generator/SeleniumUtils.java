/*
 * Static helpers over Selenium: counting the elements a locator matches, waiting for one element
 * to be present, and turning a pixel point into whole percentages of the window size.
 */
package com.github.dallalia.generator;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SeleniumUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private SeleniumUtils() {

    }

    public static Integer getNumberOfElements(WebDriver driver, By by) {
        return driver.findElements(by).size();
    }

    public static WebElement getWebElement(WebDriver driver, By by, int timeoutInSeconds) {
        // Presence means attached to the DOM, not visible; if nothing matches in time, the wait
        // throws TimeoutException.
        return new WebDriverWait(driver, Duration.ofSeconds(timeoutInSeconds)).until(ExpectedConditions.presenceOfElementLocated(by));
    }

    public static Point getRelativePositionFromAbsolute(Point absolute, Dimension windowSize) {
        // Integer division truncates: point (600, 200) in a 1200x800 window gives (50, 25); a zero
        // width or height throws ArithmeticException.
        return new Point(absolute.getX() * 100 / windowSize.getWidth(), absolute.getY() * 100 / windowSize.getHeight());
    }
}
