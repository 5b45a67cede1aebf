// Stand-in for the ActiveAndroid ORM (com.activeandroid), for running the app here: the @Column
// annotation. Only fields of Model subclasses that carry it are stored.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();
}
