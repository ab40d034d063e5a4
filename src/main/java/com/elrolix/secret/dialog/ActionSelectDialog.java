/*
 * Shows the given secret-code actions as a vertical list in a bottom sheet. The content view must
 * be set before ButterKnife.bind, because binding looks up recycler_view in the window's decor
 * view. The adapter receives this dialog so that a row tap can dismiss it.
 */
package com.elrolix.secret.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.secretcode.SecretCodeAction;

import java.util.List;

public class ActionSelectDialog extends BottomSheetDialog {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ActionSelectAdapter adapter;
    private LinearLayoutManager layoutManager;

    public ActionSelectDialog(@NonNull Context context, List<SecretCodeAction> items) {
        super(context);
        setContentView(R.layout.action_select_dialog);
        ButterKnife.bind(this);
        adapter = new ActionSelectAdapter(this, items);
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

}
