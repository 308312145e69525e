/* Stand-in for the uni-app runtime, which is not served: only what this plug-in and its host use. */
package io.dcloud.feature.uniapp.ui.component;

/** The component that holds another on a page. */
public class AbsVContainer {
}
