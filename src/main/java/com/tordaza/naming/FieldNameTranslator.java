/*
 * Declares a single-method contract that maps a reflected field to a name string.
 */
package com.tordaza.naming;

import java.lang.reflect.Field;

public interface FieldNameTranslator {
    String translateName(Field f);
}
