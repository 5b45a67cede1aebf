package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.n;
import com.google.firebase.components.u;

public class h_2 {

  private h_2() {
    // Utility class, does not instantiate.
  }

  /**
   * Returns a component holding the given library name and version.
   *
   * @param libraryName The name of the library.
   * @param versionName The version name of the library.
   */
  public static n<?> a(String libraryName, String versionName) {
    // Both strings are fixed when the component is created; unlike b(), nothing is read later.
    return n.g(g_2.a(libraryName, versionName), g_2.class);
  }

  /** Extracts a version string from a given object. */
  public interface a_2<T> {
    /**
     * Extracts the version string from the given object.
     *
     * @param instance the instance to extract the version string from
     * @return the version string
     */
    String a(T instance);
  }

  /**
   * Returns a component whose version is extracted from the {@link Context}.
   *
   * @param libraryName The name of the library.
   * @param extractor A version extractor to extract the version string from the given context.
   */
  public static n<?> b(
      final String libraryName, final a_2<Context> extractor) {
    return n.h(g_2.class)
        .b(u.j(Context.class))
        .f(container -> {
          // This runs only when the factory is invoked, not when b() is called, so the Context and
          // extractor are used at that point.
          Context context = container.a(Context.class);
          // Whatever the extractor returns, null included, is passed on as it stands.
          return g_2.a(libraryName, extractor.a(context));
        })
        .d();
  }
}
