/*
 * A collapsible search bar that the user toggles by clicking anywhere on the view. Each toggle
 * swaps the icon to one of two animated vector drawables and starts it, shows or hides the text
 * field and soft keyboard, and hides or fades in the title. The expanded flag records the current
 * state and flips at the end of toggle. SearchViewListener hears about opening and closing, and
 * SearchKeyListener receives every text change as a String.
 */
package com.elrolix.secret.applock.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public class SearchView extends LinearLayout implements View.OnClickListener {

    private SearchViewListener searchViewListener;
    private SearchKeyListener searchKeyListener;

    private ImageView searchIcon;
    private ImageView searchShadowIcon;
    private EditText searchEdit;
    private TextView searchTitle;
    /**
     * Both drawables are created once and reused. Each toggle sets one of them on the icon and
     * restarts it.
     */
    private AnimatedVectorDrawable searchToBarAnim;
    private AnimatedVectorDrawable barToSearchAnim;
    private Interpolator interpolator;
    /**
     * Read from resources and used both as the title fade length and, minus 100 ms, as the delay
     * for the deferred visibility changes.
     */
    private int duration;

    private boolean expanded = false;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alk_search_view, this);

        searchIcon = (ImageView) findViewById(R.id.searchIV);
        searchShadowIcon = (ImageView) findViewById(R.id.searchShadowIV);
        searchEdit = (EditText) findViewById(R.id.searchET);
        searchTitle = (TextView) findViewById(R.id.titleTV);

        // Context.getDrawable needs API 21 or later, and the casts assume both resources are
        // animated vector drawables.
        searchToBarAnim = (AnimatedVectorDrawable) context.getDrawable(R.drawable.alk_anim_search_to_bar);
        barToSearchAnim = (AnimatedVectorDrawable) context.getDrawable(R.drawable.alk_anim_bar_to_search);
        interpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.linear_out_slow_in);
        duration = getResources().getInteger(R.integer.duration_bar);

        // The view starts collapsed, matching expanded = false, with the icon running the
        // bar-to-search animation.
        searchIcon.setImageDrawable(barToSearchAnim);
        barToSearchAnim.start();

        setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchKeyListener != null) {
                    // Converts the CharSequence to a String. Clearing the field on close also
                    // triggers this, so the listener then receives "".
                    searchKeyListener.onSearchKeyChanged("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    /**
     * Despite its name, this only stores the listener that receives text changes.
     */
    public void setSearchKeyChanged(SearchKeyListener searchKeyListener) {
        this.searchKeyListener = searchKeyListener;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {

        if (!expanded) {
            searchIcon.setVisibility(View.VISIBLE);
            searchShadowIcon.setVisibility(View.GONE);
            // The title disappears at once when opening and is faded back in only when closing.
            searchTitle.setAlpha(0);

            searchIcon.setImageDrawable(searchToBarAnim);
            searchToBarAnim.start();

            if (searchViewListener != null) {
                searchViewListener.onSearchOpened();
            }

            // The field appears shortly before the icon animation ends. For example, if
            // duration_bar were 300, the field and keyboard would appear after 200 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, duration - 100);
        } else {
            searchIcon.setImageDrawable(barToSearchAnim);
            barToSearchAnim.start();

            if (searchViewListener != null) {
                searchViewListener.onSearchClosed();
            }

            // The keyboard is hidden while the field is still attached, using its window token,
            // before the field is hidden and cleared.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            searchEdit.setVisibility(View.GONE);
            searchEdit.setText("");

            // Swaps back to the shadow icon after the same shortened delay, near the end of the
            // bar-to-search animation.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchIcon.setVisibility(View.GONE);
                    searchShadowIcon.setVisibility(View.VISIBLE);
                }
            }, duration - 100);

            searchTitle.animate().alpha(1.0f).setDuration(duration).setInterpolator(interpolator);
        }
        // Flipped last so both branches above act on the state from before this toggle.
        expanded = !expanded;
    }

    /**
     * Notified when toggle changes state: onSearchOpened when expanding, and onSearchClosed when
     * collapsing.
     */
    public interface SearchViewListener {
        public void onSearchOpened();

        public void onSearchClosed();
    }

    /**
     * Receives the full current text of the search field after every edit.
     */
    public interface SearchKeyListener {
        public void onSearchKeyChanged(String key);
    }
}
