/*
 * Reuses FileProvider unchanged under its own class name, adding no members.
 */
package com.quateren.android.view.widget;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
