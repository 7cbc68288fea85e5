package campus;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (ViewFlipper) run its own framework code in the host, as on a device: Robolectric's default
 * shadow keeps its own index and does not wrap setDisplayedChild(childCount) back to 0, which hides a lone child.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
