package androidx.databinding;

/**
 * The binding component the data binding compiler makes for the app. No binding adapter of this
 * app is an instance method, so it has no getters.
 */
public interface DataBindingComponent {
}
