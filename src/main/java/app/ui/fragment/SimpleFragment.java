/*
 * A concrete BaseFragment with no behavior of its own.
 */
package app.ui.fragment;

public class SimpleFragment extends BaseFragment {
}
