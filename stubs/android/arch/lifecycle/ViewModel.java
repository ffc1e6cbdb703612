// Stand-in for android.arch.lifecycle:viewmodel 1.1.1 (ViewModel), not served: only what support 28 calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
