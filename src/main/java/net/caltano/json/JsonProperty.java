/*
 * Runtime-retained method annotation that names the JSON key or URI query parameter which
 * ObjectFactory routes to the annotated method.
 */
package net.caltano.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记与JSON字段对应的方法，ObjectFactory通过反射按该名称调用
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JsonProperty {
    // Matched exactly, including case, against JSON keys and query parameter names.
    String value() default "";
}
