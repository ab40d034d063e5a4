/*
 * Lists the names from the language string array in a vertical RecyclerView. The entry at the
 * index passed in the launching intent is handed to LanguageAdapter as the current one, together
 * with this activity and the list.
 */
package com.elrolix.secret.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.setting.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageActivity extends ToolbarActivity {

  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private LanguageAdapter adapter;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.language);
    setToolbarTitleRes(R.string.change_language);

    setupList();
  }

  private void setupList() {
    layoutManager = new LinearLayoutManager(this);
    // If the intent lacks the language_index extra, the first language is treated as current.
    int currentIndex = getIntent().getIntExtra("language_index", 0);
    adapter = new LanguageAdapter(this, loadLanguages(), currentIndex);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(adapter);
  }

  private List<String> loadLanguages() {
    String[] languagesArray = getResources().getStringArray(R.array.language);
    List<String> languages = new ArrayList<>();
    // Copied into an ArrayList, so the adapter gets a resizable list rather than the fixed-size
    // view that Arrays.asList would give.
    Collections.addAll(languages, languagesArray);
    return languages;
  }
}
