// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates per app and no artifact carries: an empty interface, as the app's bindings only pass it around.
package androidx.databinding;

public interface DataBindingComponent {
}
