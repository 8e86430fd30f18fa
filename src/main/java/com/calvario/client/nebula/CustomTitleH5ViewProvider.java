/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.calvario.client.nebula;

public class CustomTitleH5ViewProvider {
}
