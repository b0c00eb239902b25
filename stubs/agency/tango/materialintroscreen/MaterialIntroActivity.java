/*
 * Stand-in for Material Intro Screen's MaterialIntroActivity (agency.tango.materialintroscreen, not
 * served). It shows the added slides one at a time, in order, on the slide's background colour, with
 * a next button in its buttons colour. Going on first asks the slide being left canMoveFurther(); if
 * it says no, its cantMoveFurtherErrorMessage() is shown and the slide stays. After the last slide it
 * calls onFinish(). Back returns to the previous slide.
 */
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends FragmentActivity {
    private static final String POSITION = "materialintroscreen.position";
    private final List<SlideFragment> slides = new ArrayList<>();
    private FrameLayout container;
    private Button next;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the subclass adds its slides anew each time, so the old slide fragments are not restored
        super.onCreate(null);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        next = new Button(this);
        next.setTextColor(Color.WHITE);
        next.setOnClickListener(v -> moveOn());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(next, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (savedInstanceState != null) position = savedInstanceState.getInt(POSITION);
    }

    /** Subclasses add their slides in onCreate, after super.onCreate. */
    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    /** Called when the user goes on from the last slide. */
    public void onFinish() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        show(Math.min(position, slides.size() - 1));
    }

    private void show(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commitNow();
        container.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        next.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        next.setText(index == slides.size() - 1 ? "Finish" : "Next");
    }

    private void moveOn() {
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (position == slides.size() - 1) {
            onFinish();
        } else {
            show(position + 1);
        }
    }

    @Override
    public void onBackPressed() {
        if (position > 0) show(position - 1);
        else super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
    }
}
