/*
 * Pairs an XPath string with its By locator and two flags, both false until set.
 */
package com.github.dallalia.model;

import lombok.Getter;
import lombok.Setter;

import org.openqa.selenium.By;

@Getter
@Setter
public class Locator {

    private String reference;
    private By by;
    private Boolean working = false;
    private Boolean unique = false;

    public Locator(String reference) {
        this.reference = reference;
        this.by = By.xpath(reference);
    }
}
