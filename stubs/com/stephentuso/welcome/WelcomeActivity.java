// Stand-in for com.stephentuso:welcome (WelcomeActivity), which Maven Central does not serve at
// the version the app was written for. A pager over the configured pages with a skip button (when
// allowed) and a next/done button; done calls completeWelcomeScreen. The layout is the app's
// wel_activity_welcome (the app adds its splash over the pages there).
package com.stephentuso.welcome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public abstract class WelcomeActivity extends AppCompatActivity {

    private WelcomeConfiguration configuration;
    private ViewPager viewPager;
    private Button nextButton;
    private TextView indicatorView;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        setContentView(R.layout.wel_activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.wel_view_pager);
        nextButton = (Button) findViewById(R.id.wel_button_next);
        indicatorView = (TextView) findViewById(R.id.wel_indicator);
        View skipButton = findViewById(R.id.wel_button_skip);

        viewPager.setAdapter(new PagesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < configuration.pageCount()) {
                    viewPager.setCurrentItem(next, true);
                } else {
                    completeWelcomeScreen();
                }
            }
        });
        skipButton.setVisibility(configuration.getCanSkip() ? View.VISIBLE : View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeWelcomeScreen();
            }
        });
        updateButtons(0);
    }

    private void updateButtons(int position) {
        boolean last = position >= configuration.pageCount() - 1;
        nextButton.setText(last ? R.string.wel_done : R.string.wel_next);
        indicatorView.setText((position + 1) + " / " + configuration.pageCount());
    }

    /**
     * The user finished the pages: closes the welcome screen with the configured animation.
     */
    protected void completeWelcomeScreen() {
        finish();
        if (configuration.getExitAnimation() != 0) {
            overridePendingTransition(0, configuration.getExitAnimation());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the pages only where skipping is allowed; else it goes one page back.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (configuration.getCanSkip()) {
            super.onBackPressed();
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return configuration.pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = configuration.getPages().get(position).createView(WelcomeActivity.this, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
