// Stand-in for BlurDialogFragment (not served): a plain framework DialogFragment, without the blur;
// subclasses still answer the blur settings.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.DialogFragment;

public abstract class BlurDialogFragment extends DialogFragment {

    protected abstract boolean isDimmingEnable();

    protected abstract boolean isActionBarBlurred();

    protected abstract float getDownScaleFactor();

    protected abstract int getBlurRadius();
}
