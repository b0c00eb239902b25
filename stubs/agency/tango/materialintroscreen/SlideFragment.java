/*
 * Stand-in for Material Intro Screen's slide fragment (agency.tango.materialintroscreen, not served),
 * one page of a MaterialIntroActivity. The two colours are colour resource ids; canMoveFurther()
 * decides whether the user may go on from this slide.
 */
package agency.tango.materialintroscreen;

import androidx.fragment.app.Fragment;

public abstract class SlideFragment extends Fragment {
    public abstract int backgroundColor();

    public abstract int buttonsColor();

    public abstract boolean canMoveFurther();

    public abstract String cantMoveFurtherErrorMessage();
}
