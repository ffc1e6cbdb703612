// Stand-in for a kuaishou SDK download callback type (obfuscated core.g.a_2); com.e.download only
// tests a task's tag against it.
package com.kwad.sdk.core.g;

public interface a_2 {
}
