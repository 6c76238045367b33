/*
 * Holds an element's tag, text and attribute values plus a relative position, with Lombok
 * generating every getter and setter.
 */
package com.github.dallalia.model;

import lombok.Getter;
import lombok.Setter;

import org.openqa.selenium.Point;

@Getter
@Setter
public class WebElementAttributes {

    private String tag;
    private String id;
    private String name;
    private String text;
    private String innertext;
    private String clazz;
    private String style;
    private String href;
    private String src;
    private String alt;
    private String value;
    private String type;
    /**
     * The test fills this from SeleniumUtils.getRelativePositionFromAbsolute, so it holds window
     * percentages, not pixels.
     */
    private Point relativePosition;
}
