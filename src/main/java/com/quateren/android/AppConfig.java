/*
 * Holds one public, reassignable static string with an https base address.
 */
package com.quateren.android;

public class AppConfig {

    public static String baseUrl = "https://test.school-portal.example";
}
