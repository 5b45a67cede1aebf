// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the @Table
// annotation. A model class without it gets a table named after the class.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
